// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelHaMixModeSetting: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelHaMixModeSetting {
    private com.lorvevel.sdk.api.message.LorvevelHaMixModeSetting mA2dpParam;
    private com.lorvevel.sdk.api.message.LorvevelHaMixModeSetting mScoParam;
    private com.lorvevel.sdk.api.message.LorvevelHaMixModeSetting mVpParam;
    private int mOnOff;
    private int mLeftDrcOnOff;
    private int mRightDrcOnOff;
    private int mLeftMfaOnOff;
    private int mRightMfaOnOff;
    private int mLeftGain;
    private int mRightGain;
    public LorvevelHaMixModeSetting(com.lorvevel.sdk.api.message.LorvevelHaMixModeParameter p0, com.lorvevel.sdk.api.message.LorvevelHaMixModeParameter p1, com.lorvevel.sdk.api.message.LorvevelHaMixModeParameter p2) {}
    protected LorvevelHaMixModeSetting() {}
    public com.lorvevel.sdk.api.message.LorvevelHaMixModeSetting getA2dpParam() { return mA2dpParam; }
    public com.lorvevel.sdk.api.message.LorvevelHaMixModeSetting getScoParam() { return mScoParam; }
    public com.lorvevel.sdk.api.message.LorvevelHaMixModeSetting getVpParam() { return mVpParam; }
    public int getOnOff() { return mOnOff; }
    public int getLeftDrcOnOff() { return mLeftDrcOnOff; }
    public int getRightDrcOnOff() { return mRightDrcOnOff; }
    public int getLeftMfaOnOff() { return mLeftMfaOnOff; }
    public int getRightMfaOnOff() { return mRightMfaOnOff; }
    public int getLeftGain() { return mLeftGain; }
    public int getRightGain() { return mRightGain; }
}
