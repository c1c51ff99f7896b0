// Stand-in for the Lorvevel SDK's hearing-aid data (sdk.api.message): the audiograms with the gain, MPO and user EQ worked out from them.
package com.lorvevel.sdk.api.message;

public class LorvevelHaCompensationInfo {
    private final LorvevelAudiogramPoint[] mLeft;
    private final LorvevelAudiogramPoint[] mRight;
    private final int mLeftIndex;
    private final int mRightIndex;
    private final LorvevelHaUserEQSetting mUserEQ;

    public LorvevelHaCompensationInfo(LorvevelAudiogramPoint[] left, LorvevelAudiogramPoint[] right, int leftIndex, int rightIndex, LorvevelHaUserEQSetting userEQ) {
        mLeft = left;
        mRight = right;
        mLeftIndex = leftIndex;
        mRightIndex = rightIndex;
        mUserEQ = userEQ;
    }

    public LorvevelAudiogramPoint[] getLeftAudiogram() {
        return mLeft;
    }

    public LorvevelAudiogramPoint[] getRightAudiogram() {
        return mRight;
    }

    public int getLeftIndex() {
        return mLeftIndex;
    }

    public int getRightIndex() {
        return mRightIndex;
    }

    public LorvevelHaUserEQSetting getUserEQ() {
        return mUserEQ;
    }
}
