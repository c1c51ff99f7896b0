// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelHaPuretoneSetting: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelHaPuretoneSetting {
    public LorvevelHaPuretoneSetting(boolean p0, int p1, byte p2, boolean p3, int p4, byte p5) {}
    public LorvevelHaPuretoneSetting(boolean p0, int p1, int p2, boolean p3, int p4, int p5) {}
    protected LorvevelHaPuretoneSetting() {}
    public int getLeftOnOff() { return 0; }
    public int getLeftFreq() { return 0; }
    public int getLeftdbFS() { return 0; }
    public int getRightOnOff() { return 0; }
    public int getRightFreq() { return 0; }
    public int getRightdBFS() { return 0; }
}
