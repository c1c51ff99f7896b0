// Stand-in for the Lorvevel SDK's com.lorvevel.libanc.model.EnvironmentDetectionInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libanc.model;

public class EnvironmentDetectionInfo {
    public EnvironmentDetectionInfo(int p0, double p1, double p2, short p3, short p4) {}
    protected EnvironmentDetectionInfo() {}
    public int getAgentStationaryNoise() { return 0; }
    public int getPartnerStationaryNoise() { return 0; }
    public int getFBGain() { return 0; }
    public int getFFGain() { return 0; }
    public int getLevel() { return 0; }
}
