// Stand-in for the Lorvevel SDK's hearing-aid data (sdk.api.message): both ears' audiograms and fitting options (fog).
package com.lorvevel.sdk.api.message;

public class LorvevelHaAudiogramInfo {
    private final LorvevelAudiogramPoint[] mLeft;
    private final LorvevelAudiogramPoint[] mRight;
    private Integer mLeftFog = 0;
    private Integer mRightFog = 0;

    public LorvevelHaAudiogramInfo(LorvevelAudiogramPoint[] left, LorvevelAudiogramPoint[] right) {
        mLeft = left;
        mRight = right;
    }

    public LorvevelAudiogramPoint[] getLeftAudiogram() {
        return mLeft;
    }

    public LorvevelAudiogramPoint[] getRightAudiogram() {
        return mRight;
    }

    public Integer getLeftFog() {
        return mLeftFog;
    }

    public Integer getRightFog() {
        return mRightFog;
    }
}
