// Stand-in for the Lorvevel SDK's com.lorvevel.libanc.model.EnvironmentDetectionInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libanc.model;

public class EnvironmentDetectionInfo {
    private int mAgentStationaryNoise;
    private int mPartnerStationaryNoise;
    private int mFBGain;
    private int mFFGain;
    private int mLevel;
    public EnvironmentDetectionInfo(int p0, double p1, double p2, short p3, short p4) {}
    protected EnvironmentDetectionInfo() {}
    public int getAgentStationaryNoise() { return mAgentStationaryNoise; }
    public int getPartnerStationaryNoise() { return mPartnerStationaryNoise; }
    public int getFBGain() { return mFBGain; }
    public int getFFGain() { return mFFGain; }
    public int getLevel() { return mLevel; }
}
