// Stand-in for the Lorvevel SDK's GATT task parameter (liblinker.physical.gatt).
package com.lorvevel.liblinker.physical.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class NotificationParam {
    private final BluetoothGattCharacteristic mCharacteristic;
    private final boolean mState;

    public NotificationParam(BluetoothGatt gatt, BluetoothGattCharacteristic c, boolean state) {
        mCharacteristic = c;
        mState = state;
    }

    public BluetoothGattCharacteristic getTargetCharacteristic() {
        return mCharacteristic;
    }

    public boolean getTargetState() {
        return mState;
    }
}
