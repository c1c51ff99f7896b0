/*
 * Builds the encrypted authentication-data request sent with command and event id 0x8435. Its
 * Builder defaults to a zeroed 32-byte array, and setAuthData may replace it with an array of any
 * length or null. build passes that reference to the private constructor. encode turns it into a
 * packet whose payload is exactly those bytes, with no length prefix, and toString prints them in
 * hex.
 */
package com.realsil.sdk.bbpro.auth;

import com.realsil.sdk.bbpro.core.transportlayer.Command;
import com.realsil.sdk.bbpro.profile.AppReq;
import com.realsil.sdk.core.utility.DataConverter;

public final class ExchangeEncryptedAuthDataReq extends AppReq {

    /**
     *
     * <p>Message:
     * <pre>
     * ExchangeEncryptedAuthDataReq(0x8435) {
     *     authData (byte[], 32 bytes by default)
     * }
     * </pre>
     *
     */
    // Fields
    private byte[] authData;

    // Constructors
    private ExchangeEncryptedAuthDataReq(byte[] authData) {
        // Keeps the reference, not a copy, until encode copies the bytes.
        this.authData = authData;
    }

    // Command Definition
    @Override
    public int getCommandId() {
        return 0x8435;
    }

    @Override
    public int getEventId() {
        return 0x8435;
    }

    // Encoder
    @Override
    public Command encode() {
        // A null array yields a zero-length payload instead of an exception; the 32-byte default
        // gives a 32-byte payload.
        int len = authData != null ? authData.length : 0;
        byte[] rawData = new byte[len];
        if (len > 0) System.arraycopy(authData, 0, rawData, 0, len);

        // Uses write type 2, where the other auth requests use 3.
        return new Command.Builder()
                .writeType(2)
                .packet(getCommandId(), rawData)
                .eventId(getEventId())
                .build();
    }

    // Utilities

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.format("ExchangeEncryptedAuthDataReq(0x%04X) {", getCommandId()));

        sb.append(String.format("\n\tauthData=%s", DataConverter.bytes2Hex(authData)));

        sb.append("\n}");
        return sb.toString();
    }

    // Requester
    public static final class Builder {
        private byte[] authData;

        public Builder() {
            this.authData = new byte[32];
        }

        public Builder setAuthData(byte[] authData) {
            this.authData = authData;
            return this;
        }

        public ExchangeEncryptedAuthDataReq build() {
            return new ExchangeEncryptedAuthDataReq(authData);
        }
    }
}
