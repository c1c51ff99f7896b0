// Stand-in for the QCY library's scan callback (missing from the tree): the members QCYHeadsetClient calls.
package com.renmeza.qcylibrary;

import android.bluetooth.BluetoothDevice;

import com.renmeza.qcylibrary.dataBean.QCYDeviceBean;

public interface ScanBLEListener {
    void onDeviceFound(int type, String bleMac, String edr, String name, byte[] scanRecord,
                       QCYDeviceBean deviceBean, BluetoothDevice bluetoothDevice);

    void onStartScan();

    void onStopSan();
}
