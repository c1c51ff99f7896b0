// Stand-in for the BES SDK's array helpers the tree's connectors call.
package com.evsaza.jlab.platform.bes.sdk.bessdk.utils;

import java.util.List;

public class ArrayUtil {
    /** Puts the object at the index, growing the list with nulls up to it. */
    public static <T> void addObjectIndex(List<T> list, T object, int index) {
        if (index < 0) return;
        while (list.size() <= index) list.add(null);
        list.set(index, object);
    }

    public static <T> void resetObjectAtIndex(List<T> list, int index) {
        if (index >= 0 && index < list.size()) list.set(index, null);
    }

    public static String toHex(byte[] data) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : data) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }

    public static byte[] byteMerger(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }
}
