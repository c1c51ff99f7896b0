// Stand-in for the QCY BLE library (com.inuker_qcy): written from QCYHeadsetClient's calls.
package com.inuker_qcy.bluetooth.library.search;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

/**
 * Has no rssi, unlike the library's result, which stores it.
 */
public class SearchResult {
    public final BluetoothDevice device;
    public final byte[] scanRecord;

    public SearchResult(BluetoothDevice device, byte[] scanRecord) {
        this.device = device;
        this.scanRecord = scanRecord;
    }

    public String getAddress() { return device.getAddress(); }

    @SuppressLint("MissingPermission")
    public String getName() { return device.getName(); }
}
