// Stand-in for the Lorvevel SDK's byte/hex converter (libutils). Multi-byte values are little-endian,
// as the tree's MmiStage writes and reads RACE fields; two-byte readers take (high, low).
package com.lorvevel.libutils;

import java.util.Locale;

public class Converter {
    public static int bytesToU16(byte high, byte low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    public static int bytesToU16(Byte high, Byte low) {
        return bytesToU16(high.byteValue(), low.byteValue());
    }

    public static int bytesToU16(int high, int low) {
        return bytesToU16((byte) high, (byte) low);
    }

    public static short bytesToShort(byte high, byte low) {
        return (short) bytesToU16(high, low);
    }

    public static byte[] shortToBytes(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] intToByteArray(int value) {
        return intToBytes(value);
    }

    public static int bytesToInt32(byte[] le) {
        return (le[0] & 0xFF) | (le[1] & 0xFF) << 8 | (le[2] & 0xFF) << 16 | (le[3] & 0xFF) << 24;
    }

    public static int bytesToInt32BE(byte b0, byte b1, byte b2, byte b3) {
        return (b0 & 0xFF) << 24 | (b1 & 0xFF) << 16 | (b2 & 0xFF) << 8 | (b3 & 0xFF);
    }

    public static String byte2HexStr(byte b) {
        return String.format(Locale.US, "%02X", b & 0xFF);
    }

    public static String byte2HexStr(int b) {
        return byte2HexStr((byte) b);
    }

    public static String byte2HexStr(byte[] bytes) {
        return byte2HexStr(bytes, "");
    }

    public static String byte2HexStr(byte[] bytes, String separator) {
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) sb.append(separator);
            sb.append(byte2HexStr(bytes[i]));
        }
        return sb.toString();
    }

    public static String bytes2HexStrWithoutSeparator(byte[] bytes) {
        return byte2HexStr(bytes, "");
    }

    public static String byteArrayToHexString(byte[] bytes) {
        return byte2HexStr(bytes, "");
    }

    public static String shortToHexStr(short value) {
        return byte2HexStr(new byte[]{(byte) (value >> 8), (byte) value});
    }

    public static byte[] hexStringToByteArray(String hex) {
        hex = hex.replace(" ", "");
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    public static byte[] hexStrToBytes(String hex) {
        return hexStringToByteArray(hex);
    }

    public static String hexToAsciiString(byte[] bytes, byte end) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (b == end) break;
            sb.append((char) (b & 0xFF));
        }
        return sb.toString();
    }
}
