/*
 * Builds command 54 as a TLV request, where tag 0x01 carries the on/off flag and tag 0x02 the bass
 * value. Each factory sets one field and leaves the other null. The constructor generates the
 * payload once, after both fields are set, and getPayload returns that stored payload.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public final class BassEngineRequest extends TlvRequest {
    public static final byte BASE_ENGINE_STATUS = 0x01;
    public static final byte BASE_ENGINE_VALUE = 0x02;

    public static BassEngineRequest enableRequest(boolean enable) {
        return new BassEngineRequest(enable, null);
    }

    public static BassEngineRequest valueRequest(byte value) {
        return new BassEngineRequest(null, value);
    }


    public final Boolean enabled;// 0x01
    public final Byte value;// 0x02

    public BassEngineRequest(@Nullable Boolean enabled, @Nullable Byte value) {
        super((byte) 54);
        this.enabled = enabled;
        this.value = value;
        generatePayload();
    }

    @Override
    public byte[] getPayload() {
        return getPreGeneratedPayload();
    }

    @Override
    public Map<Byte, Object> getTlvObjectMap() {
        // Both tags are always put, null values included.
        return new HashMap<Byte, Object>() {{
            put(BASE_ENGINE_STATUS, enabled);
            put(BASE_ENGINE_VALUE, value);
        }};
    }
}
