// Stand-in for the Lorvevel SDK's byte converter (libutils): little-endian bytes of a number, and
// bytes as one hex string without separators (the form MmiStage parses back).
package com.lorvevel.libutils;

public class BitConverter {
    public static byte[] GetBytes(int value) {
        return Converter.intToBytes(value);
    }

    public static byte[] GetBytes(short value) {
        return Converter.shortToBytes(value);
    }

    public static String ToString(byte[] bytes) {
        return Converter.byte2HexStr(bytes);
    }
}
