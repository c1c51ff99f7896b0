// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelHaAfcSetting: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelHaAfcSetting {
    private int mLeftAfcOnOff;
    private int mRightAfcOnOff;
    public LorvevelHaAfcSetting(boolean p0, boolean p1) {}
    protected LorvevelHaAfcSetting() {}
    public int getLeftAfcOnOff() { return mLeftAfcOnOff; }
    public int getRightAfcOnOff() { return mRightAfcOnOff; }
}
