// Stand-in for the Lorvevel SDK's GATT task parameter (liblinker.physical.gatt).
package com.lorvevel.liblinker.physical.gatt;

import android.bluetooth.BluetoothDevice;

public class ConnectParam {
    private final BluetoothDevice mDevice;
    private final int mTransport;

    public ConnectParam(BluetoothDevice device, int transport) {
        mDevice = device;
        mTransport = transport;
    }

    public BluetoothDevice getTargetBtDevice() {
        return mDevice;
    }

    public int getTargetTransport() {
        return mTransport;
    }
}
