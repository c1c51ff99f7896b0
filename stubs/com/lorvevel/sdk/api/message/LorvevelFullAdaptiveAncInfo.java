// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelFullAdaptiveAncInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelFullAdaptiveAncInfo {
    private int mMode;
    private int mPowerSavingMode;
    private int mActiveRate;
    private int mPassiveRate;
    private int mFreezeEngineeringMode;
    private int mCoefficientUpdateTime;
    public LorvevelFullAdaptiveAncInfo(byte p0, int p1, int p2, int p3, int p4, int p5) {}
    protected LorvevelFullAdaptiveAncInfo() {}
    public int getMode() { return mMode; }
    public int getPowerSavingMode() { return mPowerSavingMode; }
    public int getActiveRate() { return mActiveRate; }
    public int getPassiveRate() { return mPassiveRate; }
    public int getFreezeEngineeringMode() { return mFreezeEngineeringMode; }
    public int getCoefficientUpdateTime() { return mCoefficientUpdateTime; }
}
