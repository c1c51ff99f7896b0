// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelHaMpoAdjustmentSetting: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelHaMpoAdjustmentSetting {
    private boolean mOnOff;
    private int mAdjustmentValue;
    public LorvevelHaMpoAdjustmentSetting(boolean p0, int p1) { mOnOff = p0; mAdjustmentValue = p1; }
    protected LorvevelHaMpoAdjustmentSetting() {}
    public boolean getOnOff() { return mOnOff; }
    public int getAdjustmentValue() { return mAdjustmentValue; }
}
