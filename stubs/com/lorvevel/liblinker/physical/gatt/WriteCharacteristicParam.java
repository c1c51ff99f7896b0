// Stand-in for the Lorvevel SDK's GATT task parameter (liblinker.physical.gatt).
package com.lorvevel.liblinker.physical.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class WriteCharacteristicParam {
    private final BluetoothGattCharacteristic mCharacteristic;
    private final byte[] mData;

    public WriteCharacteristicParam(BluetoothGattCharacteristic c, byte[] data) {
        mCharacteristic = c;
        mData = data;
    }

    public BluetoothGattCharacteristic getTargetCharacteristic() {
        return mCharacteristic;
    }

    public byte[] getTargetData() {
        return mData;
    }
}
