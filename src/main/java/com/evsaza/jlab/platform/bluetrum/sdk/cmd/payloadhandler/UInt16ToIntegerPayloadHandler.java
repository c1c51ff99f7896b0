/*
 * Reads a two-byte little-endian unsigned value from 0 to 65535, or returns null for any other
 * length.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler;

import androidx.annotation.NonNull;

public class UInt16ToIntegerPayloadHandler extends PayloadHandler<Integer> {
    public UInt16ToIntegerPayloadHandler(@NonNull byte[] result) {
        super(result);
    }

    @Override
    public Integer call() throws Exception {
        Integer value = null;
        byte[] payload;
        if ((payload = getPayload()).length == 2) {
            // Both bytes are masked, so {0xFF, 0xFF} gives 65535 rather than -1.
            value = (payload[1] & 0xff) << 8 | payload[0] & 0xff;
        }
        return value;
    }
}
