// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.utils.DeviceType: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.utils;

public enum DeviceType {
    UNKNOWN, EARBUDS, SPEAKER, DONGLE, HEADSET;
    public String getName() {
        return name();
    }
}
