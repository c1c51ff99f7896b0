// Stands in for the Awha (com.jalbetix) SDK's byte and address helpers (called members only).
package com.jalbetix.ota.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class Utils {
    public static byte[] toArray(List<Byte> list) {
        byte[] out = new byte[list.size()];
        for (int i = 0; i < out.length; i++) out[i] = list.get(i);
        return out;
    }

    /** Hex of the first max bytes (all of them when max is negative). */
    public static String toHexString(byte[] data, int max) {
        if (data == null) return "";
        int n = max < 0 ? data.length : Math.min(max, data.length);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(String.format("%02X", data[i]));
        return sb.toString();
    }

    /** "12:34:56:78:9A:BC" as a number. */
    public static long convertAddrToLong(String address) {
        return Long.parseLong(address.replace(":", ""), 16);
    }

    public static void append(List<Byte> list, byte[] data) {
        for (byte b : data) list.add(b);
    }

    public static boolean isSame(byte[] a, byte[] b) {
        return java.util.Arrays.equals(a, b);
    }

    public static byte[] ReadAllBytes(String path) throws IOException {
        return Files.readAllBytes(Paths.get(path));
    }
}
