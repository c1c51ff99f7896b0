// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.utils.LorvevelDeviceOperationNotifyType: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.utils;

public enum LorvevelDeviceOperationNotifyType {
    NOTIFY_PAIRING_MODE_STATE, NOTIFY_DEVICE_LINK_STATUS;
    public int getValue() {
        return ordinal();
    }
}
