package com.jieli.bluetooth.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Jieli RCSP SDK's BluetoothUtil: looks devices up on the phone's adapter
 * (Robolectric's shadows here).
 */
@SuppressLint("MissingPermission")
public class BluetoothUtil {
    public static BluetoothDevice getRemoteDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) return null;
        return adapter.getRemoteDevice(address);
    }

    public static List<BluetoothDevice> getPairedDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? new ArrayList<>() : new ArrayList<>(adapter.getBondedDevices());
    }

    /** The devices whose classic link to the phone is up. */
    public static List<BluetoothDevice> getSystemConnectedBtDeviceList() {
        List<BluetoothDevice> list = new ArrayList<>();
        for (BluetoothDevice device : getPairedDevices()) {
            if (isBTConnected(device)) list.add(device);
        }
        return list;
    }

    public static List<BluetoothDevice> getSystemConnectedBtDeviceList(Context context) {
        return getSystemConnectedBtDeviceList();
    }

    public static boolean isBTConnected(Context context, BluetoothDevice device) {
        return isBTConnected(device);
    }

    /** Whether the device's classic link is up, as the phone's BluetoothDevice.isConnected reports it. */
    public static boolean isBTConnected(BluetoothDevice device) {
        if (device == null) return false;
        try {
            return (Boolean) BluetoothDevice.class.getMethod("isConnected").invoke(device);
        } catch (Exception e) {
            return false;
        }
    }
}
