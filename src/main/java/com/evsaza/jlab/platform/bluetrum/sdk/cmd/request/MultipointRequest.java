/*
 * Builds command 51 as a TLV request for multipoint control: tag 0x01 carries the on/off flag, and
 * tags 0x02 to 0x04 carry an address to connect, disconnect or unpair. Addresses are masked by
 * encodeAddress only when the TLV map is built, so the public fields keep the caller's arrays
 * unmasked. The payload is generated once, after all fields are set.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class MultipointRequest extends TlvRequest {
    public static final byte MULTIPOINT_STATUS = 0x01;
    public static final byte MULTIPOINT_CONNECT = 0x02;
    public static final byte MULTIPOINT_DISCONNECT = 0x03;
    public static final byte MULTIPOINT_UNPAIR = 0x04;

    public static MultipointRequest enableRequest(boolean enable) {
        return new MultipointRequest(enable, null, null, null);
    }

    public static MultipointRequest connectRequest(byte[] addresses) {
        return new MultipointRequest(null, addresses, null, null);
    }

    public static MultipointRequest disconnectRequest(byte[] addresses) {
        return new MultipointRequest(null, null, addresses, null);
    }

    /**
     * Unlike the other factories, this sets two fields: the flag to false, plus a disconnect
     * address.
     */
    public static MultipointRequest disableRequest(byte[] addresses) {
        return new MultipointRequest(false, null, addresses, null);
    }

    public static MultipointRequest unpairRequest(byte[] addresses) {
        return new MultipointRequest(null, null, null, addresses);
    }

    public final Boolean enabled; //0x01
    public final byte[] connectAddresses; //0x02
    public final byte[] disconnectAddresses;//0x03
    public final byte[] unpairAddresses;//0x04


    public MultipointRequest(@Nullable Boolean enabled, @Nullable byte[] connectAddresses, @Nullable byte[] disconnectAddresses, @Nullable byte[] unpairAddresses) {
        super((byte) 51);

        this.enabled = enabled;
        this.connectAddresses = connectAddresses;
        this.disconnectAddresses = disconnectAddresses;
        this.unpairAddresses = unpairAddresses;
        generatePayload();
    }

    @Override
    public byte[] getPayload() {
        return getPreGeneratedPayload();
    }

    @Override
    public Map<Byte, Object> getTlvObjectMap() {
        // Each call builds a new map with all four tags, null values included.
        return new HashMap<Byte, Object>() {{
            put(MULTIPOINT_STATUS, enabled);
            put(MULTIPOINT_CONNECT, encodeAddress(connectAddresses));
            put(MULTIPOINT_DISCONNECT, encodeAddress(disconnectAddresses));
            put(MULTIPOINT_UNPAIR, encodeAddress(unpairAddresses));
        }};
    }

    // XORs each address byte with 0xad into a 6-byte buffer
    @Nullable
    public final byte[] encodeAddress(@Nullable byte[] addressBytes) {
        if (addressBytes == null) return null;
        // The output is six bytes whatever the input length. Shorter input leaves trailing zeros,
        // e.g. bytes 01 02 become ac af 00 00 00 00. Input longer than six bytes throws
        // ArrayIndexOutOfBoundsException.
        byte[] encodeBytes = new byte[6];

        for (int i = 0; i < addressBytes.length; i++) {
            // Masking with 0xff turns the signed byte into 0 to 255 before the XOR, and the cast
            // back keeps the low eight bits.
            int address = addressBytes[i] & 0xff;
            encodeBytes[i] = (byte) (address ^ 0xad);
        }

        return encodeBytes;
    }
}
