// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelHaPuretoneSetting: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelHaPuretoneSetting {
    private int mLeftOnOff;
    private int mLeftFreq;
    private int mLeftdbFS;
    private int mRightOnOff;
    private int mRightFreq;
    private int mRightdBFS;
    public LorvevelHaPuretoneSetting(boolean p0, int p1, byte p2, boolean p3, int p4, byte p5) {}
    public LorvevelHaPuretoneSetting(boolean p0, int p1, int p2, boolean p3, int p4, int p5) {}
    protected LorvevelHaPuretoneSetting() {}
    public int getLeftOnOff() { return mLeftOnOff; }
    public int getLeftFreq() { return mLeftFreq; }
    public int getLeftdbFS() { return mLeftdbFS; }
    public int getRightOnOff() { return mRightOnOff; }
    public int getRightFreq() { return mRightFreq; }
    public int getRightdBFS() { return mRightdBFS; }
}
