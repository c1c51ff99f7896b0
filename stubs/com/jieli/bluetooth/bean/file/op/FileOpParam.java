package com.jieli.bluetooth.bean.file.op;

import android.bluetooth.BluetoothDevice;

/** Stands in for the Jieli RCSP SDK's FileOpParam: a file operation on a device (op 1 create). */
public class FileOpParam {
    private final BluetoothDevice device;
    private final int op;

    public FileOpParam(BluetoothDevice device, int op) {
        this.device = device;
        this.op = op;
    }

    public BluetoothDevice getDevice() { return device; }

    public int getOp() { return op; }
}
