// Stand-in for the Lorvevel SDK's hearing-aid data (sdk.api.message): one EQ band, frequency and gain.
package com.lorvevel.sdk.api.message;

public class LorvevelHaEQBand {
    private final int mFreq;
    private final int mGain;

    public LorvevelHaEQBand(Integer freq, Integer gain) {
        mFreq = freq;
        mGain = gain;
    }

    public int getFreq() {
        return mFreq;
    }

    public int getGain() {
        return mGain;
    }
}
