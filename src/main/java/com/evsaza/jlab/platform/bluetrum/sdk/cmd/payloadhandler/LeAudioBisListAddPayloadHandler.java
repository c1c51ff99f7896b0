/*
 * Parses a counted list of LE Audio broadcast entries, each a set of type, length, value fields,
 * into LeAudioBisItem objects. The first byte gives the number of entries; for each one the inner
 * loop reads fields until all six are known or fewer than two bytes remain, and then the item is
 * built. Multi-byte numbers are little-endian. Any field with an unexpected length, an enable byte
 * other than 0 or 1, or an entry left incomplete makes the whole call return null rather than a
 * partial list.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler;

import androidx.annotation.NonNull;

import com.evsaza.jlab.platform.bluetrum.sdk.data.LeAudioBisItem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LeAudioBisListAddPayloadHandler extends PayloadHandler<List<LeAudioBisItem>> {
    public LeAudioBisListAddPayloadHandler(@NonNull byte[] result) {
        super(result);
    }

    @Override
    public List<LeAudioBisItem> call() {
        byte[] payload = getPayload();
        List<LeAudioBisItem> value = new ArrayList<>();
        ByteBuffer buffer = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
        // The count is a signed byte, so a first byte of 0, or of 0x80 and above, gives an empty
        // list.
        byte length = buffer.get();
        for (int i = 0; i < length; i++) {
            /*
              BIG Handle
             */
            Integer bigHandle = null;

            /*
              BROADCAST Address
             */
            byte[] broadcastAddress = null;

            /*
              NUM Of BIS
             */
            Integer numOfBis = null;

            /*
              NAME Of Bis
             */
            String nameOfBis = null;

            /*
              NAME Of Group
             */
            String nameOfGroup = null;

            /*
              ENABLE
             */
            Boolean enable = null;

            // Fields are read until all six are present or the buffer runs out. A repeated type
            // overwrites the earlier value.
            while (buffer.remaining() >= 2 && (bigHandle == null || broadcastAddress == null || numOfBis == null
                    || nameOfBis == null || nameOfGroup == null || enable == null)) {
                byte type = buffer.get();
                byte len = buffer.get();
                if (type == 1) {
                    if (len != 4) {
                        return null;
                    }
                    // Read little-endian, so bytes 01 00 00 00 give handle 1.
                    bigHandle = buffer.getInt();
                } else if (type == 2) {
                    if (len != 6) {
                        return null;
                    }
                    broadcastAddress = new byte[6];
                    buffer.get(broadcastAddress);
                } else if (type == 3) {
                    if (len != 1) {
                        return null;
                    }
                    byte num = buffer.get();
                    numOfBis = (int) num;
                } else if (type == 4) {
                    // Name fields accept any length; exactly len bytes are taken and decoded as
                    // UTF-8.
                    byte[] data = new byte[len];
                    buffer.get(data);
                    nameOfBis = new String(data, StandardCharsets.UTF_8);
                } else if (type == 5) {
                    byte[] data = new byte[len];
                    buffer.get(data);
                    nameOfGroup = new String(data, StandardCharsets.UTF_8);
                } else if (type == 6) {
                    if (len != 1) {
                        return null;
                    }
                    byte flag = buffer.get();
                    if (flag == 1) {
                        enable = true;
                    } else if (flag == 0) {
                        enable = false;
                    } else {
                        return null;
                    }
                } else {
                    // Unknown types are skipped; the length is read unsigned here, so 0xFF skips
                    // 255 bytes.
                    buffer.position(buffer.position() + (len & 0xFF));
                }
            }
            // Fields from one entry never carry into the next, since all six locals are declared
            // afresh on each pass.
            if (bigHandle != null && broadcastAddress != null && broadcastAddress.length == 6 && numOfBis != null && nameOfBis != null && nameOfGroup != null && enable != null) {
                value.add(new LeAudioBisItem(bigHandle, broadcastAddress, numOfBis, nameOfBis, nameOfGroup, enable));
            } else {
                return null;
            }
        }
        return value;
    }
}
