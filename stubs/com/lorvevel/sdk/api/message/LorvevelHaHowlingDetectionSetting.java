// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelHaHowlingDetectionSetting: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelHaHowlingDetectionSetting {
    private int mEnable;
    private int mSuppressionFrameSize;
    public LorvevelHaHowlingDetectionSetting(boolean p0, int p1) {}
    protected LorvevelHaHowlingDetectionSetting() {}
    public int getEnable() { return mEnable; }
    public int getSuppressionFrameSize() { return mSuppressionFrameSize; }
}
