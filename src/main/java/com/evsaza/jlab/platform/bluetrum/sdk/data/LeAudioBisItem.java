/*
 * Immutable record of one LE Audio broadcast entry: identifier is always present, and every other
 * field is nullable when that detail is not supplied. The six TYPE_ constants run from 0x01 to
 * 0x06 in the same order as the six fields.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.data;

import androidx.annotation.Nullable;

public class LeAudioBisItem {

    public static final byte TYPE_IDENTIFIER = 0x01;
    public static final byte TYPE_BROADCAST_ADDRESS = 0x02;
    public static final byte TYPE_RSSI = 0x03;
    public static final byte TYPE_BROADCAST_NAME = 0x04;
    public static final byte TYPE_PROGRAM_INFO = 0x05;
    public static final byte TYPE_CONNECTION_STATUS = 0x06;

    public final int identifier;
    @Nullable
    public final byte[] broadcastAddressBytes; // 6 bytes
    @Nullable
    public final Integer rssi;
    @Nullable
    public final String broadcastName;
    @Nullable
    public final String programInfo;
    @Nullable
    public final Boolean connected;

    public LeAudioBisItem(int identifier, @Nullable byte[] broadcastAddressBytes,
                          @Nullable Integer rssi, @Nullable String broadcastName,
                          @Nullable String programInfo, @Nullable Boolean connected) {
        this.identifier = identifier;
        this.broadcastAddressBytes = broadcastAddressBytes;
        this.rssi = rssi;
        this.broadcastName = broadcastName;
        this.programInfo = programInfo;
        this.connected = connected;
    }

    @Nullable
    public String getBroadcastAddress() {
        if (broadcastAddressBytes != null) {
            // Needs at least six bytes; any extra bytes are ignored and fewer throw
            // ArrayIndexOutOfBoundsException. Each Byte prints as two uppercase hex digits taken
            // as unsigned, so {0x00, 0x1A, (byte) 0xFF, 0x01, 0x02, 0x03} gives
            // "00:1A:FF:01:02:03".
            return String.format("%02X:%02X:%02X:%02X:%02X:%02X",
                    broadcastAddressBytes[0], broadcastAddressBytes[1],
                    broadcastAddressBytes[2], broadcastAddressBytes[3],
                    broadcastAddressBytes[4], broadcastAddressBytes[5]);
        }
        return null;
    }

    @Nullable
    public String getBroadcastName() {
        return broadcastName;
    }

    public int getIdentifier() {
        return identifier;
    }

    @Nullable
    public String getProgramInfo() {
        return programInfo;
    }

    @Nullable
    public Integer getRssi() {
        return rssi;
    }

    @Nullable
    public Boolean isConnected() {
        // Returns a Boolean that may be null; unboxing it straight into a boolean throws
        // NullPointerException.
        return connected;
    }
}
