/*
 * Wraps any non-empty payload whole in an OpusRecord; an empty payload returns null.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler;

import androidx.annotation.NonNull;

import com.evsaza.jlab.platform.bluetrum.sdk.data.OpusRecord;

public class OpusPayloadHandler extends PayloadHandler<OpusRecord> {
    public OpusPayloadHandler(@NonNull byte[] result) {
        super(result);
    }

    @Override
    public OpusRecord call() throws Exception {
        OpusRecord value = null;
        byte[] payload;
        if ((payload = getPayload()).length != 0) {
            // The handler's own array is passed here, not a copy made by this method.
            value = new OpusRecord(payload);
        }
        return value;
    }
}
