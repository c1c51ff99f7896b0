/*
 * Maps an animation fraction to an output by linear interpolation over a table of evenly spaced
 * samples that a subclass supplies. Inputs at or past either end return exactly 0 or 1, whatever
 * the table holds.
 */
package com.realsil.sdk.bbpro.interpolator;

import android.view.animation.Interpolator;

/**
 * Abstract lookup interpolator.
 */
public abstract class LookupInterpolator implements Interpolator
{
    public final float[] values;
    public final float step;

    /**
     * Initialize a new instance of this class with given value.
     */
    public LookupInterpolator(float[] values) {
        this.values = values;
        // The table needs at least two values, so that step is the gap between neighbouring
        // samples.
        step = 1.0f / (values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0f) {
            return 0f;
        }
        // With 5 values (step 0.25), input 0.6 gives position 2 and diff 0.4, so the result is
        // values[2] plus 0.4 of the gap to values[3].
        final int position = Math.min((int) (input * (values.length - 1)), values.length - 2);
        final float quantized = position * step;

        float diff = input - quantized;
        diff /= step;

        return values[position] + diff * (values[position + 1] - values[position]);
    }
}
