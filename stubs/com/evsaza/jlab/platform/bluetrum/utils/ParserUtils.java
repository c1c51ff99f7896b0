// Stand-in for the Bluetrum SDK's byte helpers.
package com.evsaza.jlab.platform.bluetrum.utils;

public final class ParserUtils {
    public static int getBitValue(byte b, int bit) {
        return (b >> bit) & 1;
    }

    public static String bytesToHex(byte[] bytes, boolean withSpace) {
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (withSpace && sb.length() > 0) sb.append(' ');
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
