// Stand-in for the Lorvevel SDK's com.lorvevel.libpeq.model.PeqBandInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libpeq.model;

public class PeqBandInfo {
    public PeqBandInfo(byte p0, float p1, float p2, float p3, byte p4) {}
    public PeqBandInfo(byte p0, int p1, int p2, int p3, byte p4) {}
    protected PeqBandInfo() {}
    public boolean isEnable() { return false; }
    public int getFreq() { return 0; }
    public int getGain() { return 0; }
    public int getBandType() { return 0; }
    public int getQ() { return 0; }
}
