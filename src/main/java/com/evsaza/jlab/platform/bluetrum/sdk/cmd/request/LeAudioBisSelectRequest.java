/*
 * Builds command 56 with a five-byte payload: a mono flag byte, followed by the BIS index as a
 * little-endian 32-bit int.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class LeAudioBisSelectRequest extends Request {
    public final int bisIndex;
    public final boolean mono;

    public LeAudioBisSelectRequest(int bisIndex, boolean mono) {
        super((byte) 56);
        this.bisIndex = bisIndex;
        this.mono = mono;
    }

    @Override
    public byte[] getPayload() {
        ByteBuffer buffer = ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte) (mono ? 0x01 : 0x00));
        // For index 2 with mono set, the payload is 01 02 00 00 00.
        buffer.putInt(bisIndex);
        return buffer.array();
    }
}
