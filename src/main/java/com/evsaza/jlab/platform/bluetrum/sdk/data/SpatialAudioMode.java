/*
 * Wraps one spatial audio mode byte: 0 off, 1 fixed, 2 head tracking. The boolean constructor maps
 * true only to fixed, never to head tracking.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.data;

public class SpatialAudioMode {

    public static final byte MODE_OFF = 0;
    public static final byte MODE_FIXED = 1;
    public static final byte MODE_HEAD_TRACKING = 2;

    public final byte mode;

    public SpatialAudioMode(byte mode) {
        this.mode = mode;
    }

    public SpatialAudioMode(boolean enabled) {
        this(enabled ? MODE_FIXED : MODE_OFF);
    }

    public byte getMode() {
        return mode;
    }

    public boolean isOn() {
        // True for any nonzero byte, including values outside the three constants.
        return mode != MODE_OFF;
    }

}
