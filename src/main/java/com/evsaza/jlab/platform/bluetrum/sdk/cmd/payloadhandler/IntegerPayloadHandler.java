/*
 * Reads a four-byte little-endian signed int, returning null for any other length.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler;

import androidx.annotation.NonNull;

public class IntegerPayloadHandler extends PayloadHandler<Integer> {
    public IntegerPayloadHandler(@NonNull byte[] result) {
        super(result);
    }

    @Override
    public Integer call() throws Exception {
        Integer value = null;
        byte[] payload;
        if ((payload = getPayload()).length == 4) {
            // Byte 3 needs no mask because its sign bits shift out; {0x01, 0x02, 0, 0} gives
            // 0x0201 = 513.
            value = payload[3] << 24 | (payload[2] & 0xff) << 16 | (payload[1] & 0xff) << 8 |
                    payload[0] & 0xff;
        }
        return value;
    }
}
