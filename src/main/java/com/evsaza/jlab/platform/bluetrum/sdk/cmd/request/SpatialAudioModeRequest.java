/*
 * Builds a request with opcode 0x32, the same opcode SoundEffect3dRequest uses, whose payload is a
 * spatial audio mode byte; the boolean constructor turns true into mode 1 (fixed) and false into 0
 * (off).
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request;
import com.evsaza.jlab.platform.bluetrum.sdk.data.SpatialAudioMode;

public final class SpatialAudioModeRequest extends Request {

    public final SpatialAudioMode mode;

    public SpatialAudioModeRequest(SpatialAudioMode mode) {
        super((byte) 0x32);
        this.mode = mode;
    }

    public SpatialAudioModeRequest(boolean enabled) {
        this(new SpatialAudioMode(enabled));
    }

    @Override
    public byte[] getPayload() {
        // The payload is always exactly one byte, e.g. mode 2 gives {0x02}; mode must be non-null
        // or this call throws NullPointerException.
        return new byte[]{mode.getMode()};
    }
}
