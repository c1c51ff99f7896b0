/*
 * Decodes an int bitmask of device features. Each support method ANDs capacityFlags with one
 * constant and reports whether that bit is set. Bit 0 is TWS, bits 2 to 5 are multipoint, ANC,
 * voice recognition and bass engine, and bit 7 is Opus recording. Bit 1 is shared by spatial audio
 * and the 3D sound effect, and bit 6 by LE Audio BIS and anti-wind-noise. For example, flags 0x48
 * report ANC, LE Audio BIS and anti-wind-noise as supported.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.data;

public class DeviceCapacities {

    public static final int DEVICE_CAPACITY_SUPPORT_TWS = 1;
    public static final int DEVICE_CAPACITY_SUPPORT_MULTIPOINT = 1 << 2;
    public static final int DEVICE_CAPACITY_SUPPORT_ANC = 1 << 3;
    public static final int DEVICE_CAPACITY_SUPPORT_VOICE_RECOGNITION = 1 << 4;

    /**
     * 与 DEVICE_CAPACITY_SPATIAL_AUDIO 使用相同的标志位
     */
    public static final int DEVICE_CAPACITY_SUPPORT_SOUND_EFFECT_3D = 1 << 1;

    public static final int DEVICE_CAPACITY_SPATIAL_AUDIO = 1 << 1;

    public static final int DEVICE_CAPACITY_SUPPORT_BASS_ENGINE = 1 << 5;

    public static final int DEVICE_CAPACITY_SUPPORT_LE_AUDIO_BIS = 1 << 6;

    /**
     * Same value as DEVICE_CAPACITY_SUPPORT_LE_AUDIO_BIS (64), so supportAntiWindNoise and
     * supportLeAudioBis always return the same result.
     */
    public static final int DEVICE_CAPACITY_SUPPORT_ANTI_WIND_NOISE = 1 << 6;
    public static final int DEVICE_CAPACITY_SUPPORT_OPUS_RECORD = 1 << 7;

    public final int capacityFlags;

    /**
     * The raw int is stored unmasked; no method here reads bits above bit 7.
     */
    public DeviceCapacities(int capacityFlags) {
        this.capacityFlags = capacityFlags;
    }

    public boolean supportAnc() {
        return (capacityFlags & DEVICE_CAPACITY_SUPPORT_ANC) != 0;
    }

    public boolean supportAntiWindNoise() {
        return (capacityFlags & DEVICE_CAPACITY_SUPPORT_ANTI_WIND_NOISE) != 0;
    }

    public boolean supportBassEngine() {
        return (capacityFlags & DEVICE_CAPACITY_SUPPORT_BASS_ENGINE) != 0;
    }

    public boolean supportLeAudioBis() {
        return (capacityFlags & DEVICE_CAPACITY_SUPPORT_LE_AUDIO_BIS) != 0;
    }

    public boolean supportMultipoint() {
        return (capacityFlags & DEVICE_CAPACITY_SUPPORT_MULTIPOINT) != 0;
    }

    public boolean supportOpusRecord() {
        return (capacityFlags & DEVICE_CAPACITY_SUPPORT_OPUS_RECORD) != 0;
    }

    /**
     * 与 supportSpatialAudio() 检查相同的标志位
     */
    public boolean supportSoundEffect3d() {
        return (capacityFlags & DEVICE_CAPACITY_SUPPORT_SOUND_EFFECT_3D) != 0;
    }

    public boolean supportSpatialAudio() {
        return (capacityFlags & DEVICE_CAPACITY_SPATIAL_AUDIO) != 0;
    }

    public boolean supportTws() {
        return (capacityFlags & DEVICE_CAPACITY_SUPPORT_TWS) != 0;
    }

    public boolean supportVoiceRecognition() {
        return (capacityFlags & DEVICE_CAPACITY_SUPPORT_VOICE_RECOGNITION) != 0;
    }
}
