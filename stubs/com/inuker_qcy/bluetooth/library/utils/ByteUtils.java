// Stand-in for the QCY BLE library (com.inuker_qcy): written from QCYHeadsetClient's calls.
package com.inuker_qcy.bluetooth.library.utils;

public class ByteUtils {
    public static String byteToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) for (byte b : bytes) sb.append(String.format("%02X", b));
        return sb.toString();
    }
}
