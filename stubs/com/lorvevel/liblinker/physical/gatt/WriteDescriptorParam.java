// Stand-in for the Lorvevel SDK's GATT task parameter (liblinker.physical.gatt).
package com.lorvevel.liblinker.physical.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class WriteDescriptorParam {
    private final BluetoothGattCharacteristic mCharacteristic;
    private final java.util.UUID mUuid;
    private final byte[] mValue;

    public WriteDescriptorParam(BluetoothGattCharacteristic c, java.util.UUID uuid, byte[] value) {
        mCharacteristic = c;
        mUuid = uuid;
        mValue = value;
    }

    public BluetoothGattCharacteristic getTargetCharacteristic() {
        return mCharacteristic;
    }

    public java.util.UUID getTargetUuid() {
        return mUuid;
    }

    public byte[] getTargetValue() {
        return mValue;
    }
}
