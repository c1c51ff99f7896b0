// Stand-in for the Bluetrum SDK's address helper: six bytes, most significant first, as "AA:BB:CC:DD:EE:FF".
package com.evsaza.jlab.platform.bluetrum.utils;

public final class BluetoothUtils {
    public static String getAddressStringFromByte(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) sb.append(':');
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
