/*
 * Base for handlers whose replies are a run of type, unsigned length, value records, which
 * getTlvEntries splits into a map for subclasses.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public abstract class TlvPayloadHandler<T> extends PayloadHandler<T>{
    public TlvPayloadHandler(@NonNull byte[] result) {
        super(result);
    }

    public Map<Byte, byte[]> getTlvEntries() {
        Map<Byte, byte[]> entries = new HashMap<>();
        ByteBuffer buffer = ByteBuffer.wrap(getPayload());
        // The loop needs three bytes, so a final zero-length record is dropped; a repeated type
        // overwrites the earlier value.
        while (buffer.remaining() >= 3) {
            byte type = buffer.get();
            int length = buffer.get() & 0xFF;
            // A length that runs past the end discards everything read so far and returns null.
            if (length > buffer.remaining()) {
                return null;
            }
            byte[] value = new byte[length];
            buffer.get(value);
            entries.put(type, value);
        }
        return entries.size() > 0 ? entries : null;
    }
}
