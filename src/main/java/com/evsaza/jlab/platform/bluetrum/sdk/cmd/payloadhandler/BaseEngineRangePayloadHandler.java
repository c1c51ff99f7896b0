/*
 * Parses a two-byte reply into a BassEngineRange, taking byte 0 as the minimum and byte 1 as the
 * maximum.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler;

import androidx.annotation.NonNull;

import com.evsaza.jlab.platform.bluetrum.sdk.data.BassEngineRange;

public class BaseEngineRangePayloadHandler extends PayloadHandler<BassEngineRange> {
    public BaseEngineRangePayloadHandler(@NonNull byte[] result) {
        super(result);
    }

    @Override
    public BassEngineRange call() throws Exception {
        BassEngineRange value = null;
        byte[] payload;
        // Any other length returns null; both bytes stay signed, so 0xF6 gives -10.
        if ((payload = getPayload()).length == 2) {
            byte min = payload[0];
            byte max = payload[1];
            value = new BassEngineRange(min, max);
        }
        return value;
    }
}
