package com.jieli.filebrowse;

/** Stands in for the Jieli file-browse SDK's CHexConverUtil: hands on to the RCSP SDK replacement's CHexConver. */
public class CHexConverUtil {
    public static String byte2HexStr(byte[] data) {
        return com.jieli.bluetooth.utils.CHexConver.byte2HexStr(data);
    }

    public static String byte2HexStr(byte[] data, int len) {
        return byte2HexStr(java.util.Arrays.copyOf(data, len));
    }

    public static int byteToInt(byte b) {
        return b & 0xFF;
    }
}
