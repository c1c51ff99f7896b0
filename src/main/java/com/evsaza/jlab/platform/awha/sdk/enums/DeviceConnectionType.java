/*
 * Maps connection states to the integer codes 1 to 4 and back, so a numeric state can be passed
 * around and turned into a constant again.
 */
package com.evsaza.jlab.platform.awha.sdk.enums;

public enum DeviceConnectionType {
    Connected(1),
    Connecting(2),
    Disconnected(3),
    Selected(4);

    private final int value;

    DeviceConnectionType(int value) {
        this.value = value;
    }

    public static DeviceConnectionType getType(int value) {
        switch (value) {
            case 1:
                return Connected;
            case 2:
                return Connecting;
            case 3:
                return Disconnected;
            case 4:
                return Selected;
            // Unknown codes, such as 0 or 5, fall back to Connected instead of failing.
            default:
                return Connected;
        }
    }

    public int getValue(){
        return value;
    }
}
