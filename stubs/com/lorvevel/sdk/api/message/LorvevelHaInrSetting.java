// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelHaInrSetting: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelHaInrSetting {
    private boolean mLeftInrOnOff;
    private int mLeftInrSensitivity;
    private int mLeftInrIntensity;
    private boolean mRightInrOnOff;
    private int mRightInrSensitivity;
    private int mRightInrIntensity;
    public LorvevelHaInrSetting(boolean p0, int p1, int p2, boolean p3, int p4, int p5) { mLeftInrOnOff = p0; mLeftInrSensitivity = p1; mLeftInrIntensity = p2; mRightInrOnOff = p3; mRightInrSensitivity = p4; mRightInrIntensity = p5; }
    protected LorvevelHaInrSetting() {}
    public boolean getLeftInrOnOff() { return mLeftInrOnOff; }
    public int getLeftInrSensitivity() { return mLeftInrSensitivity; }
    public int getLeftInrIntensity() { return mLeftInrIntensity; }
    public boolean getRightInrOnOff() { return mRightInrOnOff; }
    public int getRightInrSensitivity() { return mRightInrSensitivity; }
    public int getRightInrIntensity() { return mRightInrIntensity; }
}
