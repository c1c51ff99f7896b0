/*
 * Collects type-to-key pairs from a run of type, length, value records; only records with a
 * one-byte value are kept.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class KeyPayloadHandler extends PayloadHandler<Map<Integer, Integer>> {
    public KeyPayloadHandler(@NonNull byte[] result) {
        super(result);
    }

    @Override
    public Map<Integer, Integer> call() throws Exception {
        byte[] payload = getPayload();
        Map<Integer, Integer> value = new HashMap<>();
        ByteBuffer buffer = ByteBuffer.wrap(payload);
        // A kept record needs three bytes; fewer trailing bytes are ignored.
        while (buffer.remaining() >= 3) {
            int type = buffer.get();
            int length = buffer.get();
            int key;
            // Other lengths are stepped over; type and key stay signed, and a repeated type
            // overwrites the earlier key.
            if (length != 1) {
                buffer.position(buffer.position() + length);
                continue;
            } else {
                key = buffer.get();
            }
            value.put(type, key);
        }
        return value;
    }
}
