/*
 * Returns the payload unparsed, as the same array reference the handler was built with, so changes
 * to it show through both.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler;

import org.jetbrains.annotations.NotNull;

public final class MyByteArrayPayloadHandler extends PayloadHandler<byte[]> {
    public MyByteArrayPayloadHandler(@NotNull byte[] data) {
        super(data);
    }

    @Override
    @NotNull
    public byte[] call() {
        byte[] payload = getPayload();
        return payload;
    }
}
