/*
 * Every result reaches the caller through posts to the main looper, in order: onStartOTA, progress
 * 0, 25, 50, 75 and 100, then the version change, onStopOTA and the disconnect. A missing device,
 * or a firmware file that is absent, unreadable or blank, gives one onError instead.
 */
package com.realsil.sdk.bbpro.ota;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.standin.JlStandInDevice;
import com.jieli.jl_bt_ota.interfaces.BtEventCallback;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.base.BaseError;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Jieli OTA SDK's OTAManager: updates the firmware of the device that the RCSP
 * controller uses from the file at getBluetoothOption().getFirmwareFilePath(). A stand-in
 * firmware file is text whose first line is the version it installs; the device then reports
 * that version and restarts (its link drops).
 */
public class OTAManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Option option = new Option();
    private final List<BtEventCallback> callbacks = new ArrayList<>();

    public OTAManager(Context context) {
    }

    public Option getBluetoothOption() { return option; }

    /** The OTA link is the controller's: a device already in use is reported connected. */
    public void registerBluetoothCallback(BtEventCallback callback) {
        callbacks.add(callback);
        BluetoothDevice device = RCSPController.getInstance().getUsingDevice();
        if (device != null) handler.post(() -> callback.onConnection(device, 1));
    }

    public void startOTA(IUpgradeCallback callback) {
        RCSPController controller = RCSPController.getInstance();
        BluetoothDevice device = controller.getUsingDevice();
        com.jieli.bluetooth.bean.device.DeviceInfo info = controller.getDeviceInfo(device);
        JlStandInDevice dev = info == null ? null : JlStandInDevice.find(info.getEdrAddr());
        String version = readVersion(option.firmwareFilePath);
        if (dev == null || version == null) {
            handler.post(() -> callback.onError(new BaseError(1, dev == null ? "Device is not connected" : "Firmware file unreadable")));
            return;
        }
        handler.post(callback::onStartOTA);
        for (int p = 0; p <= 100; p += 25) {
            float progress = p;
            handler.post(() -> callback.onProgress(0, progress));
        }
        handler.post(() -> {
            dev.versionName = version;
            callback.onStopOTA();
            controller.disconnectDevice(device);
        });
    }

    public void release() {
        callbacks.clear();
    }

    private static String readVersion(String path) {
        try {
            String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).trim();
            return text.isEmpty() ? null : text.split("\\R", 2)[0].trim();
        } catch (Exception e) {
            return null;
        }
    }

    /** The OTA settings. */
    public static class Option {
        private int priority;
        private boolean useReconnect;
        private boolean needChangeMtu;
        private String firmwareFilePath;

        public int getPriority() { return priority; }

        public void setPriority(int priority) { this.priority = priority; }

        public boolean isUseReconnect() { return useReconnect; }

        public void setUseReconnect(boolean useReconnect) { this.useReconnect = useReconnect; }

        public boolean isNeedChangeMtu() { return needChangeMtu; }

        public void setNeedChangeMtu(boolean needChangeMtu) { this.needChangeMtu = needChangeMtu; }

        public String getFirmwareFilePath() { return firmwareFilePath; }

        public void setFirmwareFilePath(String firmwareFilePath) { this.firmwareFilePath = firmwareFilePath; }
    }
}
