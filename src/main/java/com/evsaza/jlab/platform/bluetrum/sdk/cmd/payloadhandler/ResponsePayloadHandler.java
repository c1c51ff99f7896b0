/*
 * Reads a one-byte status reply, returning true when the byte is 0, false for any other value, and
 * null for any other length.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler;

public class ResponsePayloadHandler extends PayloadHandler<Boolean> {
    public ResponsePayloadHandler(byte[] result) {
        super(result);
    }

    @Override
    public Boolean call() throws Exception {
        Boolean value = null;
        byte[] payload;
        if ((payload = getPayload()).length == 1) {
            value = payload[0] == 0;
        }
        return value;
    }
}
