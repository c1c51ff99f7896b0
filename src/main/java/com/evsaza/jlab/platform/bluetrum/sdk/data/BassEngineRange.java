/*
 * Holds an immutable pair of byte bounds. The constructor takes min first and max second, and it
 * does not check that min is at most max.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.data;

public class BassEngineRange {

    public final byte maxValue;
    public final byte minValue;

    public BassEngineRange(byte minValue, byte maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public byte getMaxValue() {
        return maxValue;
    }

    public byte getMinValue() {
        return minValue;
    }
}
