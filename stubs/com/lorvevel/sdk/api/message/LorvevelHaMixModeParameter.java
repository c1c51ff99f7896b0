// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelHaMixModeParameter: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelHaMixModeParameter {
    private boolean mOnOff;
    private boolean mLeftDrcOnOff;
    private boolean mRightDrcOnOff;
    private boolean mLeftMfaOnOff;
    private boolean mRightMfaOnOff;
    private int mLeftGain;
    private int mRightGain;
    public LorvevelHaMixModeParameter(boolean p0, boolean p1, boolean p2, byte p3, boolean p4, boolean p5, byte p6) {}
    public LorvevelHaMixModeParameter(boolean p0, boolean p1, boolean p2, int p3, boolean p4, boolean p5, int p6) { mOnOff = p0; mLeftDrcOnOff = p1; mRightDrcOnOff = p2; mLeftGain = p3; mLeftMfaOnOff = p4; mRightMfaOnOff = p5; mRightGain = p6; }
    protected LorvevelHaMixModeParameter() {}
    public boolean getOnOff() { return mOnOff; }
    public boolean getLeftDrcOnOff() { return mLeftDrcOnOff; }
    public boolean getRightDrcOnOff() { return mRightDrcOnOff; }
    public boolean getLeftMfaOnOff() { return mLeftMfaOnOff; }
    public boolean getRightMfaOnOff() { return mRightMfaOnOff; }
    public int getLeftGain() { return mLeftGain; }
    public int getRightGain() { return mRightGain; }
}
