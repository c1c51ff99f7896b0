/*
 * Turns a one-byte reply into a Boolean flag.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler;

import androidx.annotation.NonNull;

public class BooleanPayloadHandler extends PayloadHandler<Boolean> {
    public BooleanPayloadHandler(@NonNull byte[] result) {
        super(result);
    }

    @Override
    public Boolean call() throws Exception {
        byte[] payload;
        Boolean value = null;
        if ((payload = getPayload()).length == 1) {
            // Masking makes the byte 0..255, so the switch compares unsigned values; only 0 and 1
            // map, and any other byte or any length other than one returns null.
            int flag = payload[0] & 0xff;
            switch (flag) {
                case 0:
                    value = false;
                    break;
                case 1:
                    value = true;
                    break;
            }
        }
        return value;
    }
}
