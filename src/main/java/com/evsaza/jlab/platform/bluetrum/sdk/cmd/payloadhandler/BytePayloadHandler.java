/*
 * Returns the single byte of a one-byte reply as a signed Byte, or null for any other length.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler;

import androidx.annotation.NonNull;

public class BytePayloadHandler extends PayloadHandler<Byte> {
    public BytePayloadHandler(@NonNull byte[] result) {
        super(result);
    }

    @Override
    public Byte call() throws Exception {
        Byte value = null;
        byte[] payload;
        if ((payload = getPayload()).length == 1) {
            // No masking is applied, so 0xFF comes back as -1.
            value = payload[0];
        }
        return value;
    }
}
