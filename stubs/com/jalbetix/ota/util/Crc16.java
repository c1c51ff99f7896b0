// Stands in for the Awha (com.jalbetix) SDK's image CRC-16 (CCITT, start 0xFFFF).
package com.jalbetix.ota.util;

public class Crc16 {
    public static short ComputeCRC16(byte[] data) {
        return ComputeCRC16(data, 0, data.length);
    }

    public static short ComputeCRC16(byte[] data, int off, int len) {
        int crc = 0xFFFF;
        for (int i = off; i < off + len; i++) {
            crc ^= (data[i] & 0xff) << 8;
            for (int k = 0; k < 8; k++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return (short) crc;
    }
}
