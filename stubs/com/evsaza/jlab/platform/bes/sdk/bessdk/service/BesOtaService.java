// Stand-in for the BES SDK's OTA service: opens the OTA channel to the stand-in headset, reports the
// SDK's setup states (2305 protocol version, 2306 user set, 2307 ready), then sends the firmware file
// to the headset in blocks with progress, and reports success once the headset has taken the image.
// As over the air, the channel opens after the caller on the main thread holds the new service.
package com.evsaza.jlab.platform.bes.sdk.bessdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evsaza.jlab.platform.bes.sdk.bessdk.service.base.BesServiceConfig;
import com.evsaza.jlab.platform.bes.sdk.bessdk.service.base.BesServiceListener;
import com.evsaza.jlab.platform.bes.sdk.sdk.device.HmDevice;
import com.evsaza.jlab.platform.bes.sdk.sdk.ota.OTADfuInfo;
import com.evsaza.jlab.platform.bes.sdk.sdk.ota.OTATask;
import com.evsaza.jlab.platform.bes.sdk.sdk.ota.RemoteOTAConfig;
import com.evsaza.jlab.platform.bes.sdk.sdk.utils.OTAStatus;
import com.evsaza.jlab.platform.bes.sdk.standin.BesHeadset;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class BesOtaService implements OTATask {
    public static final int MSG_GET_VERSION_TIME_OUT = 2387;
    public static final int MSG_OTA_FAILED = 2384;
    private static final int BLOCK = 4096;

    private final BesServiceConfig config;
    private final BesServiceListener listener;
    private final HmDevice device;
    private RemoteOTAConfig otaConfig;
    private volatile boolean stopped;

    public BesOtaService(BesServiceConfig config, BesServiceListener listener, Context context) {
        this.config = config;
        this.listener = listener;
        this.device = config.getDevice();
        new Handler(Looper.getMainLooper()).post(() -> new Thread(this::openChannel, "BES OTA").start());
    }

    private BesHeadset headset() {
        return device == null ? null : BesHeadset.find(device.getDeviceMAC());
    }

    private void openChannel() {
        BesHeadset headset = headset();
        if (headset == null) {
            listener.onErrorMessage(MSG_GET_VERSION_TIME_OUT, device);
            return;
        }
        listener.onTotaConnectState(true, device);
        listener.onStateChangedMessage(2305, "", device);
        listener.onStateChangedMessage(2306, String.valueOf(config.getCurUser()), device);
        listener.onStateChangedMessage(2307, "", device);
    }

    @Override
    public RemoteOTAConfig getOtaConfig() {
        return otaConfig;
    }

    @Override
    public void setOtaConfig(RemoteOTAConfig config) {
        otaConfig = config;
    }

    @Override
    public boolean startDataTransfer(OTADfuInfo info, StatusListener statusListener) {
        stopped = false;
        new Thread(() -> transfer(statusListener), "BES OTA transfer").start();
        return true;
    }

    private void transfer(StatusListener statusListener) {
        BesHeadset headset = headset();
        byte[] image;
        try {
            image = Files.readAllBytes(new File(otaConfig.getLocalPath()).toPath());
        } catch (Exception e) {
            image = null;
        }
        if (headset == null || image == null || image.length == 0) {
            fail(statusListener);
            return;
        }
        statusListener.onOTAStatusChanged(OTAStatus.STATUS_STARTED, device);
        headset.otaBegin(image.length);
        for (int off = 0; off < image.length; off += BLOCK) {
            if (stopped) {
                statusListener.onOTAStatusChanged(OTAStatus.STATUS_CANCELED, device);
                return;
            }
            headset.otaWrite(Arrays.copyOfRange(image, off, Math.min(image.length, off + BLOCK)));
            statusListener.onOTAProgressChanged(Math.min(image.length, off + BLOCK) * 100f / image.length, device);
        }
        if (!headset.otaFinish()) {
            fail(statusListener);
            return;
        }
        statusListener.onOTAStatusChanged(OTAStatus.STATUS_SUCCEED, device);
        listener.onSuccessMessage(0, device);
    }

    private void fail(StatusListener statusListener) {
        statusListener.onOTAStatusChanged(OTAStatus.STATUS_FAILED, device);
        listener.onErrorMessage(MSG_OTA_FAILED, device);
    }

    @Override
    public boolean stopDataTransfer() {
        stopped = true;
        return true;
    }

    public void disconnected() {
        stopped = true;
    }
}
