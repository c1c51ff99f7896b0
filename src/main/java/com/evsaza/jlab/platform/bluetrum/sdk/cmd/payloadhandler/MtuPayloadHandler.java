/*
 * Returns the single byte of a one-byte reply as an unsigned value from 0 to 255, or null
 * otherwise.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler;

import androidx.annotation.NonNull;

public class MtuPayloadHandler extends PayloadHandler<Integer> {
    public MtuPayloadHandler(@NonNull byte[] result) {
        super(result);
    }

    @Override
    public Integer call() throws Exception {
        Integer value = null;
        byte[] payload;
        if ((payload = getPayload()).length == 1) {
            // So 0xF0 gives 240, not -16.
            value = payload[0] & 0xff;
        }
        return value;
    }
}
