// Stand-in for the Bluetrum SDK's battery report: left bud, right bud and case, one byte each.
package com.evsaza.jlab.platform.bluetrum.sdk.data;

public final class DevicePower {
    public final DeviceComponentPower leftSidePower;
    public final DeviceComponentPower rightSidePower;
    public final DeviceComponentPower casePower;

    public DevicePower(DeviceComponentPower left, DeviceComponentPower right, DeviceComponentPower box) {
        leftSidePower = left;
        rightSidePower = right;
        casePower = box;
    }
}
