// Stand-in for the Lorvevel SDK's hearing-aid data (sdk.api.message): both buds' user EQ and its on/off.
package com.lorvevel.sdk.api.message;

public class LorvevelHaUserEQSetting {
    private boolean mLeftOnOff;
    private final LorvevelHaUserEQPayload mLeft;
    private boolean mRightOnOff;
    private final LorvevelHaUserEQPayload mRight;

    public LorvevelHaUserEQSetting(boolean leftOnOff, LorvevelHaUserEQPayload left, boolean rightOnOff, LorvevelHaUserEQPayload right) {
        mLeftOnOff = leftOnOff;
        mLeft = left;
        mRightOnOff = rightOnOff;
        mRight = right;
    }

    public LorvevelHaUserEQPayload getLeftBand() {
        return mLeft;
    }

    public LorvevelHaUserEQPayload getRightBand() {
        return mRight;
    }

    public boolean getLeftOnOff() {
        return mLeftOnOff;
    }

    public void setLeftOnOff(boolean on) {
        mLeftOnOff = on;
    }

    public boolean getRightOnOff() {
        return mRightOnOff;
    }

    public void setRightOnOff(boolean on) {
        mRightOnOff = on;
    }
}
