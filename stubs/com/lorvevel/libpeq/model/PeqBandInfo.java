// Stand-in for the Lorvevel SDK's PEQ band (libpeq.model): type, centre frequency, bandwidth, gain
// and whether the band is used; its Q is frequency / bandwidth.
package com.lorvevel.libpeq.model;

public class PeqBandInfo {
    private final int mBandType;
    private final float mFreq;
    private final float mBandWidth;
    private final float mGain;
    private final boolean mEnable;

    public PeqBandInfo(byte bandType, float freq, float bandWidth, float gain, byte enable) {
        mBandType = bandType;
        mFreq = freq;
        mBandWidth = bandWidth;
        mGain = gain;
        mEnable = enable != 0;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public int getBandType() {
        return mBandType;
    }

    public float getFreq() {
        return mFreq;
    }

    public float getGain() {
        return mGain;
    }

    public float getQ() {
        return mBandWidth == 0 ? 0 : mFreq / mBandWidth;
    }
}
