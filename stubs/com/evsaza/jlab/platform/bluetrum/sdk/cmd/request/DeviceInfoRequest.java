// Stand-in for the Bluetrum SDK's device-info query: command 39, payload the ids asked for.
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request;

public final class DeviceInfoRequest extends Request {
    public final byte[] ids;

    public DeviceInfoRequest(byte... ids) {
        super((byte) 39);
        this.ids = ids;
    }

    /** Power, firmware version and voice-prompt language. */
    public static DeviceInfoRequest defaultInfoRequest() {
        return new DeviceInfoRequest((byte) 1, (byte) 2, (byte) 10);
    }

    @Override
    public byte[] getPayload() {
        return ids;
    }
}
