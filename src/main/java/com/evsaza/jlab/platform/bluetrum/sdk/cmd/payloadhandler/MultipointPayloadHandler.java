/*
 * Parses a list of connected peers into a Multipoint. After one skipped leading byte, each record
 * holds a length byte, a six-byte address unmasked by decodeAddress, a connection-state byte and a
 * UTF-8 name. Records repeat while at least eight bytes remain. An empty payload gives a
 * Multipoint with an empty list.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler;

import androidx.annotation.NonNull;

import com.evsaza.jlab.platform.bluetrum.sdk.data.Multipoint;
import com.evsaza.jlab.platform.bluetrum.sdk.data.SinglePoint;

import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MultipointPayloadHandler extends PayloadHandler<Multipoint> {
    public MultipointPayloadHandler(@NonNull byte[] result) {
        super(result);
    }

    /**
     * XORs each input byte with 0xAD into a new six-byte array.
     */
    public final byte[] decodeAddress(byte[] result) {
        byte[] value = new byte[6];
        for (int i = 0; i < result.length; i++) {
            int b = result[i] & 0xff;
            value[i] = (byte) (b ^ 0xAD); // XOR
        }
        return value;
    }

    @Override
    public Multipoint call() throws Exception {
        List<SinglePoint> pointList = new ArrayList<>();
        byte[] payload = getPayload();
        if (payload.length > 0) {
            ByteBuffer buffer = ByteBuffer.wrap(payload);
            // leading byte is skipped
            buffer.get();
            while (buffer.remaining() >= 8) {
                byte length = buffer.get();
                byte[] address = new byte[6];
                buffer.get(address);
                byte[] decode = decodeAddress(address);
                byte connectState = buffer.get();
                // The length byte counts the address, state and name, so a value of 10 leaves 10 -
                // 7 = 3 name bytes.
                byte[] btData = new byte[length - 7];
                buffer.get(btData);
                // Malformed UTF-8 bytes are dropped rather than failing the whole parse.
                String btName = StandardCharsets.UTF_8.newDecoder()
                        .onMalformedInput(CodingErrorAction.IGNORE)
                        .onUnmappableCharacter(CodingErrorAction.REPLACE)
                        .decode(ByteBuffer.wrap(btData)).toString();
                SinglePoint point = new SinglePoint(decode, btName, connectState);
                pointList.add(point);
            }
        }
        return new Multipoint(pointList);
    }
}
