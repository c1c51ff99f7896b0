// Stand-in for the Lorvevel SDK's GATT task parameter (liblinker.physical.gatt).
package com.lorvevel.liblinker.physical.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class ReadCharacteristicParam {
    private final BluetoothGattCharacteristic mCharacteristic;

    public ReadCharacteristicParam(BluetoothGattCharacteristic c) {
        mCharacteristic = c;
    }

    public BluetoothGattCharacteristic getTargetCharacteristic() {
        return mCharacteristic;
    }
}
