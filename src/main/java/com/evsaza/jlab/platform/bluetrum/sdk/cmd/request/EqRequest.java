/*
 * Builds command 32 for equaliser settings, with a payload of band count, preset byte, then one
 * value byte per band. The constructor copies the given values into a SparseArray keyed by band
 * index, dropping extras and padding missing bands with zero. This lets getPayload read exactly
 * bandCount entries.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

import android.util.SparseArray;

import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request;

import java.nio.ByteBuffer;

public final class EqRequest extends Request {
    public final byte bandCount;
    public final byte preset;
    public final SparseArray<Byte> bandValues;

    /**
     * Custom presets are offset by 0x20 and always use ten bands, e.g. preset 3 is sent as 0x23.
     */
    public static EqRequest CustomEqRequest(byte preset, byte... values) {
        return new EqRequest((byte) 10, (byte) (0x20 + preset), values);
    }

    public static EqRequest PresetEqRequest(byte preset, byte... values) {
        return new EqRequest(preset, values);
    }


    public EqRequest(byte preset, byte... values) {
        this((byte) 10, preset, values);
    }


    public EqRequest(byte bandCount, byte preset, byte... values) {
        super((byte) 32);
        this.bandCount = bandCount;
        this.preset = preset;

        bandValues = new SparseArray<>(bandCount);
        // For example, bandCount 10 with 12 values keeps the first ten; with 7 values, bands 7 to
        // 9 become 0.
        if (bandCount <= values.length) {
            for (int i = 0; i < bandCount; i++) {
                bandValues.put(i, values[i]);
            }
        } else {
            for (int i = 0; i < values.length; i++) {
                bandValues.put(i, values[i]);
            }

            // pad missing bands with zero
            for (int i = values.length; i < bandCount; i++) {
                bandValues.put(i, (byte) 0);
            }
        }
    }

    @Override
    public byte[] getPayload() {
        // Two header bytes plus one per band, e.g. 12 bytes for ten bands.
        ByteBuffer buffer = ByteBuffer.allocate(2 + bandCount);

        buffer.put(bandCount);
        buffer.put(preset);

        for (int i = 0; i < bandCount; i++) {
            buffer.put(bandValues.get(i, (byte) 0x00));
        }

        return buffer.array();
    }
}
