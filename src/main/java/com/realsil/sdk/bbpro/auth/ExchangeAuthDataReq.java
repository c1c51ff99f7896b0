/*
 * Builds the authentication-data request sent with command and event id 0x8434. The nested Builder
 * starts from a zeroed 24-byte array, and setAuthData may replace it with any array, including
 * null. build hands that array to the private constructor. encode copies it unchanged as the whole
 * payload with write type 3, and toString prints the same bytes in hex.
 */
package com.realsil.sdk.bbpro.auth;

import com.realsil.sdk.bbpro.core.transportlayer.Command;
import com.realsil.sdk.bbpro.profile.AppReq;
import com.realsil.sdk.core.utility.DataConverter;

public final class ExchangeAuthDataReq extends AppReq {

    /**
     *
     * <p>Message:
     * <pre>
     * ExchangeAuthDataReq(0x8434) {
     *     authData (byte[], 24 bytes by default)
     * }
     * </pre>
     *
     */
    // Fields
    private byte[] authData;

    // Constructors
    private ExchangeAuthDataReq(byte[] authData) {
        // Stores the caller's array reference, so edits made to it before encode reach the
        // payload.
        this.authData = authData;
    }

    // Command Definition
    @Override
    public int getCommandId() {
        return 0x8434;
    }

    @Override
    public int getEventId() {
        return 0x8434;
    }

    // Encoder
    @Override
    public Command encode() {
        // A null array encodes as an empty payload, and copying into a new array keeps edits made
        // after encode out of the built command.
        int len = authData != null ? authData.length : 0;
        byte[] rawData = new byte[len];
        if (len > 0) System.arraycopy(authData, 0, rawData, 0, len);

        return new Command.Builder()
                .writeType(3)
                .packet(getCommandId(), rawData)
                .eventId(getEventId())
                .build();
    }

    // Utilities

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.format("ExchangeAuthDataReq(0x%04X) {", getCommandId()));

        sb.append(String.format("\n\tauthData=%s", DataConverter.bytes2Hex(authData)));

        sb.append("\n}");
        return sb.toString();
    }

    // Requester
    public static final class Builder {
        private byte[] authData;

        public Builder() {
            this.authData = new byte[24];
        }

        public Builder setAuthData(byte[] authData) {
            this.authData = authData;
            return this;
        }

        public ExchangeAuthDataReq build() {
            return new ExchangeAuthDataReq(authData);
        }
    }
}
