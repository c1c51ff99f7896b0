package com.realsil.sdk.bbpro.ld;

import com.evsaza.jlab.widget.lighting.ColorData;
import com.evsaza.jlab.widget.lighting.RGBModeData;

/**
 * Builds the custom command that sets a lighting mode's data: [body length, 0x19, mode, speed,
 * rhythm, colour count, (hue high, hue low, saturation, value) per colour], the layout
 * LightingView.parseRgbModeData reads back.
 */
public final class LightingModeCommand {
    private LightingModeCommand() {
    }

    public static byte[] build(RGBModeData data) {
        int count = data.getColors().size();
        byte[] out = new byte[6 + count * 4];
        out[0] = (byte) (out.length - 1);
        out[1] = 0x19;
        out[2] = (byte) data.getMode();
        out[3] = (byte) data.getSpeed();
        out[4] = (byte) data.getRhythm();
        out[5] = (byte) count;
        for (int i = 0; i < count; i++) {
            ColorData c = data.getColors().get(i);
            out[6 + i * 4] = (byte) (c.getHue() >> 8);
            out[7 + i * 4] = (byte) c.getHue();
            out[8 + i * 4] = (byte) c.getSaturation();
            out[9 + i * 4] = (byte) c.getValue();
        }
        return out;
    }
}
