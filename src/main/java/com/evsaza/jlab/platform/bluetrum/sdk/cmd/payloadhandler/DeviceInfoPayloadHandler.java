/*
 * Reports whether the device sent any data: true for a payload of one or more bytes, false for an
 * empty one; the contents are not read.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler;

public class DeviceInfoPayloadHandler extends PayloadHandler<Boolean> {
    public DeviceInfoPayloadHandler(byte[] result) {
        super(result);
    }

    @Override
    public Boolean call() throws Exception {
        Boolean value = true;
        byte[] payload = getPayload();
        if (payload.length == 0) {
            value = false;
        }
        return value;
    }
}
