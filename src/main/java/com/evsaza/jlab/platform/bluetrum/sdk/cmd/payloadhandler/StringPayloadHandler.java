/*
 * Decodes the entire payload as text with the platform default charset; an empty payload gives an
 * empty string, never null.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler;

import androidx.annotation.NonNull;

public class StringPayloadHandler extends PayloadHandler<String> {
    public StringPayloadHandler(@NonNull byte[] result) {
        super(result);
    }

    @Override
    public String call() throws Exception {
        String value;
        byte[] payload = getPayload();
        value = new String(payload);
        return value;
    }
}
