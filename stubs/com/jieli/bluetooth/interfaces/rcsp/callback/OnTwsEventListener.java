package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

/** Stands in for the Jieli RCSP SDK's OnTwsEventListener: TWS events of a device; override what is needed. */
public class OnTwsEventListener {
    public void onDeviceRequestOp(BluetoothDevice device, int op) {
    }
}
