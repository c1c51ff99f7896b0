// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.utils.ChipType: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.utils;

public enum ChipType {
    UNKNOWN, AB1562E, AB1562, AB1565_DUAL, AB1568_DUAL, AB1568, AB1568_V3, AB1565_DUAL_V3, AB1568_DUAL_V3, AB155x, AB157x, AB157x_DUAL, AB158x, AB158x_DUAL, AB159x;
    public String getName() {
        return name();
    }
}
