// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelHaMixModeParameter: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelHaMixModeParameter {
    public LorvevelHaMixModeParameter(boolean p0, boolean p1, boolean p2, byte p3, boolean p4, boolean p5, byte p6) {}
    public LorvevelHaMixModeParameter(boolean p0, boolean p1, boolean p2, int p3, boolean p4, boolean p5, int p6) {}
    protected LorvevelHaMixModeParameter() {}
    public boolean getOnOff() { return false; }
    public boolean getLeftDrcOnOff() { return false; }
    public boolean getRightDrcOnOff() { return false; }
    public boolean getLeftMfaOnOff() { return false; }
    public boolean getRightMfaOnOff() { return false; }
    public int getLeftGain() { return 0; }
    public int getRightGain() { return 0; }
}
