// Stand-in for the Lorvevel SDK's hearing-aid data (sdk.api.message): both buds' coarse user EQ and its on/off.
package com.lorvevel.sdk.api.message;

public class LorvevelHaCoarseUserEQSetting {
    private final boolean mLeftOnOff;
    private final LorvevelHaCoarseUserEQPayload mLeft;
    private final boolean mRightOnOff;
    private final LorvevelHaCoarseUserEQPayload mRight;

    public LorvevelHaCoarseUserEQSetting(boolean leftOnOff, LorvevelHaCoarseUserEQPayload left, boolean rightOnOff, LorvevelHaCoarseUserEQPayload right) {
        mLeftOnOff = leftOnOff;
        mLeft = left;
        mRightOnOff = rightOnOff;
        mRight = right;
    }

    public LorvevelHaCoarseUserEQPayload getLeftBand() {
        return mLeft;
    }

    public LorvevelHaCoarseUserEQPayload getRightBand() {
        return mRight;
    }

    public boolean getLeftOnOff() {
        return mLeftOnOff;
    }

    public boolean getRightOnOff() {
        return mRightOnOff;
    }
}
