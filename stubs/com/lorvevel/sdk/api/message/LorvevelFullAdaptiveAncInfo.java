// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelFullAdaptiveAncInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelFullAdaptiveAncInfo {
    public LorvevelFullAdaptiveAncInfo(byte p0, int p1, int p2, int p3, int p4, int p5) {}
    protected LorvevelFullAdaptiveAncInfo() {}
    public int getMode() { return 0; }
    public int getPowerSavingMode() { return 0; }
    public int getActiveRate() { return 0; }
    public int getPassiveRate() { return 0; }
    public int getFreezeEngineeringMode() { return 0; }
    public int getCoefficientUpdateTime() { return 0; }
}
