/*
 * Builds the key-exchange request with command and event id 0x8433, whose payload is a two-byte
 * little-endian length followed by the public key bytes. The Builder defaults to a zeroed 48-byte
 * key, and setPublicKey may replace it with any array or null. build wraps that reference, and
 * encode lays out the payload and sends it with write type 3.
 */
package com.realsil.sdk.bbpro.auth;

import com.realsil.sdk.bbpro.core.transportlayer.Command;
import com.realsil.sdk.bbpro.profile.AppReq;
import com.realsil.sdk.core.utility.DataConverter;

public final class ExchangeKeyReq extends AppReq {

    /**
     *
     * <p>Message:
     * <pre>
     * ExchangeKeyReq(0x8433) {
     *     length (2 bytes, little endian)
     *     publicKey (byte[], 48 bytes by default)
     * }
     * </pre>
     *
     */
    // Fields
    private byte[] publicKey;

    // Constructors

    private ExchangeKeyReq(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    // Command Definition
    @Override
    public int getCommandId() {
        return 0x8433;
    }

    @Override
    public int getEventId() {
        return 0x8433;
    }

    // Encoder
    @Override
    public Command encode() {
        int len = publicKey != null ? publicKey.length : 0;
        // With the default 48-byte key the payload is 50 bytes long and starts 0x30 0x00, while
        // null gives just two zero bytes.
        byte[] rawData = new byte[len + 2];
        // Only the low 16 bits of the length are written, and any higher bits are dropped.
        rawData[0] = (byte) (len & 0xFF);
        rawData[1] = (byte) ((len >> 8) & 0xFF);
        if (len > 0) System.arraycopy(publicKey, 0, rawData, 2, len);

        return new Command.Builder()
                .writeType(3)
                .packet(getCommandId(), rawData)
                .eventId(getEventId())
                .build();
    }


    // Utilities

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.format("ExchangeKeyReq(0x%04X) {", getCommandId()));

        sb.append(String.format("\n\tpublicKey=%s", DataConverter.bytes2Hex(publicKey)));

        sb.append("\n}");
        return sb.toString();
    }


    // Requester
    public static final class Builder {
        private byte[] publicKey;

        public Builder() {
            this.publicKey = new byte[48];
        }

        public Builder setPublicKey(byte[] publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        public ExchangeKeyReq build() {
            return new ExchangeKeyReq(publicKey);
        }
    }
}
