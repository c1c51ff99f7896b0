// Stand-in for the Bluetrum SDK's battery payload handler: three bytes, left, right, case.
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler;

import com.evsaza.jlab.platform.bluetrum.sdk.data.DeviceComponentPower;
import com.evsaza.jlab.platform.bluetrum.sdk.data.DevicePower;

public class PowerPayloadHandler extends PayloadHandler<DevicePower> {
    public PowerPayloadHandler(byte[] payload) {
        super(payload);
    }

    @Override
    public DevicePower call() {
        byte[] p = getPayload();
        if (p.length != 3) return null;
        return new DevicePower(new DeviceComponentPower(p[0]), new DeviceComponentPower(p[1]), new DeviceComponentPower(p[2]));
    }
}
