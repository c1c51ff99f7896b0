// Stand-in for the Lorvevel SDK's com.lorvevel.libanc.model.FullAdaptiveAncInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libanc.model;

public class FullAdaptiveAncInfo {
    public byte getMode() { return (byte) 0; }
    public int getCoefficientUpdateTime() { return 0; }
    public int getFreezeEngineeringMode() { return 0; }
    public int getPassiveRate() { return 0; }
    public int getActiveRate() { return 0; }
    public int getPowerSavingMode() { return 0; }
}
