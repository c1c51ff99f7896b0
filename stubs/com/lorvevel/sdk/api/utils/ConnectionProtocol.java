// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.utils.ConnectionProtocol: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.utils;

public enum ConnectionProtocol {
    PROTOCOL_SPP(0x01), PROTOCOL_BLE(0x02), PROTOCOL_LEA(0x04);

    private final int mValue;

    ConnectionProtocol(int value) {
        mValue = value;
    }

    /** A bit, so that supported protocols form a mask. */
    public int getValue() {
        return mValue;
    }

    public String getName() {
        return name();
    }
}
