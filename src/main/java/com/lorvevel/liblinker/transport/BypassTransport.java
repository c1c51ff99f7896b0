/*
 * Passes received data through unchanged as one packet per call, and cuts outgoing data into
 * mtu-sized slices.
 */
package com.lorvevel.liblinker.transport;

import java.util.Arrays;

public class BypassTransport extends AbstractTransport {

    public final boolean parseRxDataToPacket(byte[] src) {
        addRxPacketQueue(src);
        return true;
    }

    public final boolean parseTxDataToPacket(byte[] data, int mtu) {
        int totalLength = data.length;
        // Example: 10 bytes with mtu 4 give slices 0-4, 4-8 and 8-10; an mtu of 0 throws
        // ArithmeticException.
        int fullChunks = totalLength / mtu;
        int partialChunks = totalLength % mtu;

        int idx = 0;

        for (int i = 0; i < fullChunks; i++) {
            addTxPacketQueue(Arrays.copyOfRange(data, idx, idx + mtu));
            idx += mtu;
        }

        if (partialChunks != 0) {
            addTxPacketQueue(Arrays.copyOfRange(data, idx, idx + partialChunks));
        }
        return true;
    }
}
