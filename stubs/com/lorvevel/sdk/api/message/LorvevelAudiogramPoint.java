// Stand-in for the Lorvevel SDK's hearing-aid data (sdk.api.message): one audiogram point, frequency and hearing level.
package com.lorvevel.sdk.api.message;

public class LorvevelAudiogramPoint {
    private final int mFreq;
    private final int mLevel;

    public LorvevelAudiogramPoint(int freq, int level) {
        mFreq = freq;
        mLevel = level;
    }

    public int getFreq() {
        return mFreq;
    }

    public int getLevel() {
        return mLevel;
    }
}
