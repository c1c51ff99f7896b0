/*
 * Cuts a raw byte stream into frames and turns one frame into a BesPacket. splitPackets scans for
 * the 0x00 0xFF header, reads a 16-bit content length from bytes 4 and 5, takes 9 + length bytes
 * as one frame and, when crcCheck is set, keeps it only if its last byte equals checksum() of the
 * bytes before it. parsePacket reads command, id and length from the same offsets of a single
 * frame. Both read lowByteFirst for the length byte order, so set it before calling either.
 */
package com.realsil.sdk.bbpro.control3;

import com.blankj.utilcode.util.LogUtils;
import com.jieli.filebrowse.CHexConverUtil;
import com.evsaza.jlab.platform.bes.BesPacket;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class PacketParser {

    /**
     * When true, splitPackets drops any frame whose last byte differs from checksum() of the rest;
     * when false every complete frame is kept.
     */
    public boolean crcCheck;

    public boolean lowByteFirst;

    // 前len个字节的累加和，只保留低8位
    public final int checksum(byte[] data, int len) {
        int sum = 0;
        for (int i = 0; i < len; i++) {
            // Masking on each step keeps sum in 0..255; for bytes 0xFF, 0x02 it goes 255, then 257
            // & 0xff = 1.
            sum = (sum + (data[i] & 0xff)) & 0xff;
        }
        return sum;
    }

    @NotNull
    public final BesPacket parsePacket(@NotNull byte[] packet) {
        Intrinsics.checkNotNullParameter(packet, "packet");
        byte Command = packet[2];
        byte CMDID = packet[3];
        int L = packet[4] & 0xff;
        int H = packet[5] & 0xff;
        // With L=0x05 and H=0x01 this gives 0x0105 = 261 when lowByteFirst is set, else 0x0501 =
        // 1281.
        int contentLen = lowByteFirst ? (H << 8 | L) : (L << 8 | H);
        // The frame is header, content and checksum, 9 + contentLen bytes in all. packet must be at
        // least that long.
        byte[] original = ArraysKt.copyOfRange(packet, 0, contentLen + 9);
        // Read from the last byte of packet, not from the last byte of original.
        byte CRC = ArraysKt.last(packet);
        return new BesPacket(ArraysKt.toList(packet), Command, CMDID, contentLen, ArraysKt.toList(original), 0, CRC);
    }

    public final void setLowByteFirst(boolean lowByteFirst) {
        this.lowByteFirst = lowByteFirst;
    }

    @NotNull
    public final List<byte[]> splitPackets(@NotNull byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
        List<byte[]> packets = new ArrayList<>();
        int offset = 0;
        // Nine bytes is the smallest possible frame, one with zero content, so fewer remaining
        // bytes end the scan.
        while (offset + 9 <= data.length) {
            // 包头 0x00 0xFF
            if (data[offset] == (byte) 0x00 &&
                    data[offset + 1] == (byte) 0xFF) {

                int lenL = data[offset + 4] & 0xFF;
                int lenH = data[offset + 5] & 0xFF;
                int valueLength;
                if (lowByteFirst) {
                    valueLength = lenH << 8 | lenL;
                } else {
                    valueLength = lenL << 8 | lenH;
                }
                LogUtils.e("lenL:" + lenL + ",lenH:" + lenH + ",mLowByteOnFirst：" + lowByteFirst);
                LogUtils.e("valueLen:" + valueLength);
                int total = 9 + valueLength;

                // An incomplete frame stops the scan, so its bytes and anything after them are
                // left out of the returned list.
                if (offset + total <= data.length) {
                    byte[] pkt = ArraysKt.copyOfRange(data, offset, offset + total);
                    if (crcCheck) {
                        //check crc
                        int expect = checksum(pkt, pkt.length - 1);
                        int actual = ArraysKt.last(pkt) & 0xff;
                        if (expect != actual) {
                            LogUtils.e("CRC mismatch: expect=" + expect
                                    + " actual=" + actual + " HEX=" + CHexConverUtil.byte2HexStr(pkt, pkt.length));
                        } else {
                            packets.add(pkt);
                        }
                    } else {
                        packets.add(pkt);
                    }
                    // The offset moves past the whole frame even when a checksum mismatch has
                    // dropped it.
                    offset += total;
                    continue;
                } else {
                    break;           // 数据不足
                }
            }
            // A byte that does not start a header is skipped one at a time until the stream lines
            // up with a header again.
            offset++;
        }
        return packets;
    }
}
