// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.utils.DeviceRole: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.utils;

public enum DeviceRole {
    TWS_MASTER, TWS_SLAVE, MASTER, SLAVE;
}
