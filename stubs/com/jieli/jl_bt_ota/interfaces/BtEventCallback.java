package com.jieli.jl_bt_ota.interfaces;

import android.bluetooth.BluetoothDevice;

/** Stands in for the Jieli OTA SDK's BtEventCallback: the OTA link's connection events (1 connected, 0 disconnected). */
public class BtEventCallback {
    public void onConnection(BluetoothDevice device, int status) {
    }
}
