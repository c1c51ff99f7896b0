// Stand-in for the Lorvevel SDK's com.lorvevel.libanc.model.FullAdaptiveAncInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libanc.model;

public class FullAdaptiveAncInfo {
    private byte mMode;
    private int mCoefficientUpdateTime;
    private int mFreezeEngineeringMode;
    private int mPassiveRate;
    private int mActiveRate;
    private int mPowerSavingMode;
    public byte getMode() { return mMode; }
    public int getCoefficientUpdateTime() { return mCoefficientUpdateTime; }
    public int getFreezeEngineeringMode() { return mFreezeEngineeringMode; }
    public int getPassiveRate() { return mPassiveRate; }
    public int getActiveRate() { return mActiveRate; }
    public int getPowerSavingMode() { return mPowerSavingMode; }
}
