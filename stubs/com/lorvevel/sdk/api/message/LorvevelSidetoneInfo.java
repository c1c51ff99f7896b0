// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelSidetoneInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelSidetoneInfo {
    private boolean mOn;
    private int mLevel;
    public LorvevelSidetoneInfo(boolean p0, short p1) {}
    protected LorvevelSidetoneInfo() {}
    public boolean isOn() { return mOn; }
    public int getLevel() { return mLevel; }
}
