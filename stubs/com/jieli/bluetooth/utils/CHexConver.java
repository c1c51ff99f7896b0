package com.jieli.bluetooth.utils;

/** Stands in for the Jieli RCSP SDK's CHexConver: byte, hex and big-endian number conversions. */
public class CHexConver {
    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    /** Big-endian unsigned value of len bytes from offset. */
    public static int bytesToInt(byte[] data, int offset, int len) {
        int v = 0;
        for (int i = 0; i < len; i++) v = (v << 8) | (data[offset + i] & 0xFF);
        return v;
    }

    public static short bytesToShort(byte[] data, int offset) {
        return (short) bytesToInt(data, offset, 2);
    }

    public static byte[] int2byte2(int v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    public static byte[] shortToBigBytes(short v) {
        return int2byte2(v);
    }

    public static byte[] intToBigBytes(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    public static boolean checkBitValue(byte b, int bit) {
        return ((b >> bit) & 1) == 1;
    }

    public static byte setBitValue(byte b, int bit, boolean on) {
        return (byte) (on ? b | (1 << bit) : b & ~(1 << bit));
    }

    public static String byte2HexStr(byte[] data) {
        if (data == null) return null;
        StringBuilder sb = new StringBuilder();
        for (byte b : data) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }
}
