// Stands in for the Awha (com.jalbetix) SDK's little-endian number/byte conversions.
package com.jalbetix.ota.util;

public class BitConverter {
    public static byte[] GetBytes(short v) {
        return new byte[]{(byte) v, (byte) (v >> 8)};
    }

    public static byte[] GetBytes(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    public static short ToInt16(byte[] b, int off) {
        return (short) ((b[off] & 0xff) | (b[off + 1] & 0xff) << 8);
    }

    public static int ToInt32(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    /** "0A-1B-…" */
    public static String ToString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) sb.append(i == 0 ? "" : "-").append(String.format("%02X", b[i]));
        return sb.toString();
    }
}
