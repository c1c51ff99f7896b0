package com.jieli.jl_bt_ota.util;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.List;

/** Stands in for the Jieli OTA SDK's BluetoothUtil: hands on to the RCSP SDK replacement's. */
public class BluetoothUtil {
    public static List<BluetoothDevice> getSystemConnectedBtDeviceList() {
        return com.jieli.bluetooth.utils.BluetoothUtil.getSystemConnectedBtDeviceList();
    }

    public static List<BluetoothDevice> getSystemConnectedBtDeviceList(Context context) {
        return getSystemConnectedBtDeviceList();
    }
}
