// Stand-in for the Lorvevel SDK's connection UUID set (sdk.api.utils): the SPP UUID, or the BLE
// service, TX and RX UUIDs.
package com.lorvevel.sdk.api.utils;

import java.util.UUID;

public class ConnectionUUID {
    private UUID mSppUUID;
    private UUID mBleServiceUUID;
    private UUID mBleTxUUID;
    private UUID mBleRxUUID;

    public ConnectionUUID(UUID sppUUID) {
        mSppUUID = sppUUID;
    }

    public ConnectionUUID(UUID serviceUUID, UUID txUUID, UUID rxUUID) {
        mBleServiceUUID = serviceUUID;
        mBleTxUUID = txUUID;
        mBleRxUUID = rxUUID;
    }

    public UUID getSppUUID() {
        return mSppUUID;
    }

    public UUID getBleServiceUUID() {
        return mBleServiceUUID;
    }

    public UUID getBleTxUUID() {
        return mBleTxUUID;
    }

    public UUID getBleRxUUID() {
        return mBleRxUUID;
    }
}
