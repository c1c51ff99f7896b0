/*
 * Verbose-logs each RCSP connection and A2DP status change with the device's address and status
 * code, printing null when the device is missing.
 */
package com.realsil.sdk.bbpro.fc;

import android.bluetooth.BluetoothDevice;

import com.blankj.utilcode.util.LogUtils;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;

/** The shared Jieli event logger registered at SDK start: logs each device's connection and audio-link changes. */
public final class JieliEventLogger extends BTRcspEventCallback {
    /**
     * A single instance is created at class load, so registering and unregistering both refer to
     * the same object.
     */
    private static final JieliEventLogger INSTANCE = new JieliEventLogger();

    private JieliEventLogger() {
    }

    public static JieliEventLogger getInstance() {
        return INSTANCE;
    }

    @Override
    public void onConnection(BluetoothDevice device, int status) {
        LogUtils.v("RCSP connection " + (device == null ? null : device.getAddress()) + " status:" + status);
    }

    @Override
    public void onA2dpStatus(BluetoothDevice device, int status) {
        LogUtils.v("RCSP a2dp " + (device == null ? null : device.getAddress()) + " status:" + status);
    }
}
