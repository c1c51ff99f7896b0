// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelHaInrSetting: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelHaInrSetting {
    public LorvevelHaInrSetting(boolean p0, int p1, int p2, boolean p3, int p4, int p5) {}
    protected LorvevelHaInrSetting() {}
    public boolean getLeftInrOnOff() { return false; }
    public int getLeftInrSensitivity() { return 0; }
    public int getLeftInrIntensity() { return 0; }
    public boolean getRightInrOnOff() { return false; }
    public int getRightInrSensitivity() { return 0; }
    public int getRightInrIntensity() { return 0; }
}
