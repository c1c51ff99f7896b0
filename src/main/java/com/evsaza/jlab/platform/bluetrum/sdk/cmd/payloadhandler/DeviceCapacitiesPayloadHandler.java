/*
 * Builds DeviceCapacities from a two-byte little-endian bit field, or returns null for any other
 * length.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler;

import androidx.annotation.NonNull;

import com.evsaza.jlab.platform.bluetrum.sdk.data.DeviceCapacities;

public class DeviceCapacitiesPayloadHandler extends PayloadHandler<DeviceCapacities> {
    public DeviceCapacitiesPayloadHandler(@NonNull byte[] result) {
        super(result);
    }

    @Override
    public DeviceCapacities call() throws Exception {
        DeviceCapacities value = null;
        byte[] payload;
        if ((payload = getPayload()).length == 2) {
            // Byte 0 is masked and forms the low byte; for {0x03, 0x01} this gives 0x0103 = 259.
            int caps = payload[1] << 8 | payload[0] & 0xff;
            value = new DeviceCapacities(caps);
        }
        return value;
    }
}
