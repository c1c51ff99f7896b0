/*
 * Builds command 53, an ANC request encoded as TLV entries: tags 0x01 to 0x04 carry mode,
 * noise-cancelling level, transparency level and fade. Each factory fills one field and leaves the
 * others null. The constructor stores all four fields, then generates the payload once, and
 * getPayload returns that stored result.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public final class AncRequest extends TlvRequest {
    public static final byte ANC_MODE_OFF = 0;
    public static final byte ANC_MODE_ON = 1;
    public static final byte ANC_MODE_TRANSPARENCY = 2;

    public static final byte ANC_MODE = 0x01;
    public static final byte ANC_NC_LEVEL = 0x02;
    public static final byte ANC_TRANSPARENCY_LEVEL = 0x03;
    public static final byte ANC_FADE = 0x04;

    public static AncRequest modeRequest(byte mode) {
        return new AncRequest(mode, null, null, null);
    }

    public static AncRequest ncLevelRequest(byte level) {
        return new AncRequest(null, level, null, null);
    }

    public static AncRequest transparencyLevel(byte level) {
        return new AncRequest(null, null, level, null);
    }

    public static AncRequest fadeRequest(boolean enable) {
        return new AncRequest(null, null, null, enable);
    }


    public final Byte mode;
    public final Byte ncLevel;
    public final Byte transparencyLevel;
    public final Boolean fade;

    /**
     * generatePayload is called last, so every field is assigned before the payload is built;
     * later reads of the public fields cannot change the stored payload.
     */
    public AncRequest(@Nullable Byte mode, @Nullable Byte ncLevel, @Nullable Byte transparencyLevel, @Nullable Boolean fade) {
        super((byte) 53);
        this.mode = mode;
        this.ncLevel = ncLevel;
        this.transparencyLevel = transparencyLevel;
        this.fade = fade;
        generatePayload();
    }

    @Override
    public byte[] getPayload() {
        return getPreGeneratedPayload();
    }

    @Override
    public Map<Byte, Object> getTlvObjectMap() {
        // Builds a fresh map on each call, with all four tags present even when their value is
        // null; how null values are encoded is left to TlvRequest.
        return new HashMap<Byte, Object>() {{
            put(ANC_MODE, mode);
            put(ANC_NC_LEVEL, ncLevel);
            put(ANC_TRANSPARENCY_LEVEL, transparencyLevel);
            put(ANC_FADE, fade);
        }};
    }
}
