package com.realsil.sdk.bbpro.hc;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;

/** Keeps the controller's device in use on the device that connected last (the controller serves several at once). */
public final class UsingDeviceSwitcher extends BTRcspEventCallback {
    private final RCSPController controller;

    public UsingDeviceSwitcher(RCSPController controller) {
        this.controller = controller;
    }

    @Override
    public void onConnection(BluetoothDevice device, int status) {
        if (status == 1 && device != null) controller.switchUsingDevice(device);
    }
}
