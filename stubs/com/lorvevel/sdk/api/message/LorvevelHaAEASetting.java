// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelHaAEASetting: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelHaAEASetting {
    private int mAeaOnOff;
    private int mAeaNrOnOff;
    private int mAeaNrLevel;
    private int mAeaDetectionPeriod;
    public LorvevelHaAEASetting(boolean p0, boolean p1, int p2, int p3) {}
    protected LorvevelHaAEASetting() {}
    public int getAeaOnOff() { return mAeaOnOff; }
    public int getAeaNrOnOff() { return mAeaNrOnOff; }
    public int getAeaNrLevel() { return mAeaNrLevel; }
    public int getAeaDetectionPeriod() { return mAeaDetectionPeriod; }
}
