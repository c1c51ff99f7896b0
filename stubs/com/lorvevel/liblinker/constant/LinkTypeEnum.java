// Stand-in for the Lorvevel SDK's com.lorvevel.liblinker.constant.LinkTypeEnum: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblinker.constant;

public enum LinkTypeEnum {
    GATT_LE, SPP;
}
