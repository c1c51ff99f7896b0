// Stand-in for the Lorvevel SDK's bud channel (sdk.api.utils): value 1 is the left bud, 2 the right.
package com.lorvevel.sdk.api.utils;

public enum AudioChannel {
    STEREO_LEFT(1), STEREO_RIGHT(2);

    private final int mValue;

    AudioChannel(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
