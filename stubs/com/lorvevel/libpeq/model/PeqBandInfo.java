// Stand-in for the Lorvevel SDK's com.lorvevel.libpeq.model.PeqBandInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libpeq.model;

public class PeqBandInfo {
    private boolean mEnable;
    private int mFreq;
    private int mGain;
    private int mBandType;
    private int mQ;
    public PeqBandInfo(byte p0, float p1, float p2, float p3, byte p4) {}
    public PeqBandInfo(byte p0, int p1, int p2, int p3, byte p4) {}
    protected PeqBandInfo() {}
    public boolean isEnable() { return mEnable; }
    public int getFreq() { return mFreq; }
    public int getGain() { return mGain; }
    public int getBandType() { return mBandType; }
    public int getQ() { return mQ; }
}
