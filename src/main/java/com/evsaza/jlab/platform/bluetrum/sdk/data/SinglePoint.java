/*
 * Describes one paired endpoint by raw address bytes, name and an int connection state. The
 * address array is stored as passed, not copied.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.data;

import androidx.annotation.NonNull;

public class SinglePoint {

    // 0 未连接 1 已连接
    public static final int CONNECTION_STATE_DISCONNECTED = 0;
    public static final int CONNECTION_STATE_CONNECTED = 1;

    public final byte[] addressBytes;
    public final String bluetoothName;

    // 0 断开连接，1 连接
    public final int connectionState;

    public SinglePoint(@NonNull byte[] addressBytes, @NonNull String bluetoothName,
                       int connectionState) {
        this.addressBytes = addressBytes;
        this.bluetoothName = bluetoothName;
        this.connectionState = connectionState;
    }

    @NonNull
    public String getAddress() {
        // Needs at least six address bytes. Each byte prints as two uppercase unsigned hex digits,
        // e.g. (byte) 0xC4 becomes "C4".
        return String.format("%02X:%02X:%02X:%02X:%02X:%02X",
                addressBytes[0],
                addressBytes[1],
                addressBytes[2],
                addressBytes[3],
                addressBytes[4],
                addressBytes[5]);
    }

    @NonNull
    public byte[] getAddressBytes() {
        return addressBytes;
    }

    @NonNull
    public String getBluetoothName() {
        return bluetoothName;
    }

    public boolean isConnected() {
        // Only the value 1 counts as connected; any other state, expected or not, reads as
        // disconnected.
        return connectionState == CONNECTION_STATE_CONNECTED;
    }
}
