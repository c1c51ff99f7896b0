// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelSidetoneInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelSidetoneInfo {
    public LorvevelSidetoneInfo(boolean p0, short p1) {}
    protected LorvevelSidetoneInfo() {}
    public boolean isOn() { return false; }
    public int getLevel() { return 0; }
}
