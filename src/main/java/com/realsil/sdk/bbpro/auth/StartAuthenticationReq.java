/*
 * Builds the request with command and event id 0x8432 that starts authentication, carrying a
 * key-status byte and a version in a fixed 8-byte payload. The Builder defaults the status to 0
 * and the version to 1, and lets callers change only the status, so every request it builds has
 * version 1. encode writes the two values first and leaves six zero bytes after them.
 */
package com.realsil.sdk.bbpro.auth;

import com.realsil.sdk.bbpro.core.transportlayer.Command;
import com.realsil.sdk.bbpro.profile.AppReq;

public final class StartAuthenticationReq extends AppReq {

    /**
     *
     * <p>Message:
     * <pre>
     * StartAuthenticationReq(0x8432) {
     *     deviceKeyStatus (byte), 0 by default
     *     version (int, 8 bits), 1 by default
     *     padding (6 bytes)
     * }
     * </pre>
     *
     */
    // Fields
    private byte deviceKeyStatus;
    private int version;

    // Constructors

    private StartAuthenticationReq(byte deviceKeyStatus, int version) {
        this.deviceKeyStatus = deviceKeyStatus;
        this.version = version;
    }

    // Command Definition
    @Override
    public int getCommandId() {
        return 0x8432;
    }

    @Override
    public int getEventId() {
        return 0x8432;
    }

    // Encoder
    @Override
    public Command encode() {
        // Two value bytes plus six padding bytes, which Java leaves zeroed, give an 8-byte
        // payload.
        int len = 1 + 1;
        byte[] rawData = new byte[len + 6];
        rawData[0] = deviceKeyStatus;

        // Only the low 8 bits of version are sent, so the default 1 becomes 0x01.
        rawData[1] = (byte) (version & 0xFF);

        return new Command.Builder()
                .writeType(3)
                .packet(getCommandId(), rawData)
                .eventId(getEventId())
                .build();
    }



    // Utilities

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.format("StartAuthenticationReq(0x%04X) {", getCommandId()));

        // For %X, Formatter treats a byte as unsigned, so a status of (byte) 0x80 prints as
        // 0x0080.
        sb.append(String.format("\n\tdeviceKeyStatus=0x%04X, version=0x%04X",
                deviceKeyStatus, version)
        );

        sb.append("\n}");
        return sb.toString();
    }



    // Requester
    public static final class Builder {
        private byte deviceKeyStatus;
        private int version;

        public Builder() {
            this.deviceKeyStatus = 0x00;
            this.version = 1;
        }

        public Builder setDeviceKeyStatus(byte deviceKeyStatus) {
            this.deviceKeyStatus = deviceKeyStatus;
            return this;
        }

        public StartAuthenticationReq build() {
            return new StartAuthenticationReq(this.deviceKeyStatus, this.version);
        }
    }
}
