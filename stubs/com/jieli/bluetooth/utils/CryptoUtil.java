package com.jieli.bluetooth.utils;

/** Stands in for the Jieli RCSP SDK's CryptoUtil: CRC-16 (CCITT polynomial 0x1021) over data, from an initial value. */
public class CryptoUtil {
    public static short CRC16(byte[] data, short init) {
        int crc = init & 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return (short) crc;
    }
}
