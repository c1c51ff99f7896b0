package com.lorvevel.liblinker.transport;

import com.lorvevel.libutils.Converter;

import java.util.Arrays;

public class H4Transport extends AbstractTransport {

    public H4Transport() {
        TAG = "H4Transport";
    }

    /**
     * Frame layout: byte 0 is the type, bytes 1-2 must be 0x00 0x0F, and bytes 3-4 hold the body
     * length. A bad header drops one byte so that a later call can resync on the next byte.
     */
    public final boolean parseAcl() {
        int length = 0;
        int idx = 0;

        //The length of the ACL packet is not enough to analyze
        if (mRxBuffer.size() > 2) {
            //check ACL
            if (mRxBuffer.get(1) != 0x00 || mRxBuffer.get(2) != 0x0F) {
                gLogger.e(TAG, "error = <<Noise?>> parsing_acl");
                mRxBuffer.remove(0);
                return false;
            }
        } else {
            return false;
        }

        //The length of Handle + Flags + Data Total Len is not enough
        if (mRxBuffer.size() < 5) {
            return false;
        }

        //Get packet length
        length = Converter.bytesToU16(mRxBuffer.get(4), mRxBuffer.get(3)) + 5;

        //Get wrong length
        if (length > 2000) {
            gLogger.e(TAG, "error = <<Noise?>> ACL lenght > 2000");
            mRxBuffer.remove(0);
            return false;
        }

        //wrong ACL body length
        if ((length - 5) == 0) {
            gLogger.e(TAG, "error = <<Noise?>> ACL body_len == 0");
            mRxBuffer.remove(0);
            return false;
        }

        if (mRxBuffer.size() < length) {
            return false;
        }

        //push byte data into packet queue
        byte[] rx_packet = new byte[length];

        for (idx = 0; idx < length; idx++) {
            rx_packet[idx] = mRxBuffer.get(0);
            mRxBuffer.remove(0);
        }
        //push packet into queue
        addRxPacketQueue(rx_packet);
        return true;
    }

    /**
     * Byte 1 must be 0xFF, 0x0E or 0x0F and byte 2 gives the remaining length. Any other byte 1
     * drops one byte.
     */
    public final boolean parseHciEvent() {
        int length = 0;
        int idx = 0;

        //wrong HCI Event pattern
        if (mRxBuffer.size() > 1) {
            //check HCI Event code + length
            if (mRxBuffer.get(1) != (byte) 0xFF &&
                    mRxBuffer.get(1) != 0x0E &&
                    mRxBuffer.get(1) != 0x0F) {
                gLogger.e(TAG, "error = <<Noise?>> parsing_hci_event");
                mRxBuffer.remove(0);
                return false;
            }
        }

        //The length of Vendor Specification and total length is not enough
        if (mRxBuffer.size() < 3) {
            return false;
        }

        // Masked to unsigned, so packets span 3 to 258 bytes. Example: 0x04 in byte 2 gives 7
        // bytes.
        length = (mRxBuffer.get(2) & 0xff) + 3;

        if (mRxBuffer.size() < length) {
            return false;
        }
        //push data into packet queue
        byte[] rx_packet = new byte[length];

        for (idx = 0; idx < length; idx++) {
            rx_packet[idx] = mRxBuffer.get(0);
            mRxBuffer.remove(0);
        }
        addRxPacketQueue(rx_packet);

        return true;

    }

    /**
     * Bytes 2-3 give the length after a 4-byte header. Totals over 2000 or under 6 drop one byte
     * as noise.
     */
    public final boolean parseRace() {
        int length = 0;
        int idx = 0;

        if (mRxBuffer.size() < 4) {
            return false;
        }

        //get packet length
        length = Converter.bytesToU16(mRxBuffer.get(3), mRxBuffer.get(2)) + 4;
        //Get wrong length
        if (length > 2000) {
            gLogger.e(TAG, "error = <<Noise?>> ACL lenght > 2000");
            mRxBuffer.remove(0);
            return false;
        }

        if (length < 6) {
            gLogger.e(TAG, "error = <<Noise?>> RACE lenght < 6, wrong format");
            mRxBuffer.remove(0);
            return false;
        }

        //wrong RACE body length
        if ((length - 4) == 0) {
            gLogger.e(TAG, "error = <<Noise?>> RACE body_len == 0");
            mRxBuffer.remove(0);
            return false;
        }
        if (mRxBuffer.size() < length) {
            return false;
        }

        //push data into packet queue
        byte[] rx_packet = new byte[length];

        for (idx = 0; idx < length; idx++) {
            rx_packet[idx] = mRxBuffer.get(0);
            mRxBuffer.remove(0);
        }
        addRxPacketQueue(rx_packet);

        return true;
    }


    @Override
    public final boolean parseRxDataToPacket(byte[] src) {
        for (byte val : src) {
            mRxBuffer.add(val);
        }

        // true once at least one packet has been parsed in this call
        boolean ret = false;
        // Any false from a parser ends this call, even when it only discarded one noise byte. The
        // rest is retried when more data arrives.
        while (mRxBuffer.size() >= 2) {
            if (mRxBuffer.get(0) == (byte) 0x04) {//Check if it is HCI Event
                if (!parseHciEvent()) {
                    break;
                }
                ret = true;
            } else if (mRxBuffer.get(0) == (byte) 0x02) {//Check if it is ACL
                if (!parseAcl()) {
                    break;
                }
                ret = true;
            } else if (mRxBuffer.get(0) == (byte) 0x05 || mRxBuffer.get(0) == (byte)0x15) {//Check if it is RACE
                if (!parseRace()) {
                    break;
                }
                ret = true;
            } else if (mRxBuffer.get(0) == (byte) 0x07) {
                if (!parseRace()) {
                    break;
                }
                ret = true;
            } else { // No match H4 packet
                // Unknown leading byte: drop it and keep scanning.
                mRxBuffer.remove(0);
            }
        }
        return ret;
    }

    @Override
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
