/*
 * Frames received bytes into packets that end at a CR LF pair or at the byte pair 170, 68, cutting
 * at most one packet per call; outgoing data is sliced by mtu.
 */
package com.lorvevel.liblinker.transport;

import java.util.Arrays;

public class NmeaTransport extends AbstractTransport {

    public final boolean parseRxDataToPacket(byte[] src) {
        for (byte val : src) {
            mRxBuffer.add(val);
        }

        int idx = 0;
        int length = 0;

        while (mRxBuffer.size() >= 2) {
            //error, pattern not found
            if (idx > 2000) {
                // Reached once 2001 start positions hold no terminator, which needs at least 2002
                // buffered bytes; the whole buffer is then discarded.
                gLogger.d(TAG, "error = pattern not found; length is " + mRxBuffer.size() + " > 2000");
                mRxBuffer.clear();
                return false;
            }

            length = 0;

            // idx stops at the second-last byte so idx + 1 stays in range. If it gets there with
            // no match, length stays 0 and the bytes are kept for the next call, which rescans
            // from the start.
            if (idx < mRxBuffer.size() - 1) {
                //pattern here
                if ((mRxBuffer.get(idx) == 13 && mRxBuffer.get(idx + 1) == 10) ||
                        (mRxBuffer.get(idx) == (byte) 170 && mRxBuffer.get(idx + 1) == 68)) {
                    // Example: bytes 41 42 13 10 43 match at idx 2, so the first four bytes become
                    // a packet and 43 stays buffered.
                    length = idx + 2;
                } else {
                    idx++;
                    continue;
                }
            }

            //pattern not found
            if (length == 0) {
                return false;
            }

            //fetch packet data
            byte[] rx_packet = new byte[length];

            for (int i = 0; i < length; i++) {
                rx_packet[i] = mRxBuffer.get(0);
                mRxBuffer.remove(0);
            }
            //push data into queue
            addRxPacketQueue(rx_packet);

            //found
            return true;

        }
        //over
        return false;
    }

    public final boolean parseTxDataToPacket(byte[] data, int mtu) {
        int totalLength = data.length;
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
