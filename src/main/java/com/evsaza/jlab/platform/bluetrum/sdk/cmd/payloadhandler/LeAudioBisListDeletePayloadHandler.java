/*
 * Reads a counted list of handles to remove: after the count byte, each entry is one type, length,
 * value record.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler;

import androidx.annotation.NonNull;

import com.evsaza.jlab.platform.bluetrum.sdk.data.LeAudioBisItem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class LeAudioBisListDeletePayloadHandler extends PayloadHandler<List<LeAudioBisItem>> {
    public LeAudioBisListDeletePayloadHandler(@NonNull byte[] result) {
        super(result);
    }

    @Override
    public List<LeAudioBisItem> call() {
        List<LeAudioBisItem> value = new ArrayList<>();
        byte[] payload = getPayload();
        ByteBuffer buffer = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
        byte length = buffer.get();
        for (int i = 0; i < length; i++) {
            byte type = buffer.get();
            byte len = buffer.get();
            // Only a four-byte type-1 record yields an item, carrying a little-endian handle and
            // nulls for every other field; anything else is skipped by its unsigned length but
            // still uses up one count.
            if (type == 1 && len == 4) {
                int bigHandle = buffer.getInt();
                value.add(new LeAudioBisItem(bigHandle, null, null, null, null, null));
            } else {
                buffer.position(buffer.position() + (len & 0xFF));
            }
        }
        return value;
    }
}
