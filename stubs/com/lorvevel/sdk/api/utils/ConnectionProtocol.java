// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.utils.ConnectionProtocol: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.utils;

public enum ConnectionProtocol {
    PROTOCOL_BLE, PROTOCOL_LEA, PROTOCOL_SPP;
    public int getValue() { return 0; }
    public String getName() { return null; }
}
