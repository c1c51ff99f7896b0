// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelBatteryInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelBatteryInfo {
    private int mMasterLevel;
    private int mSlaveLevel;
    private int mBoxLevel;
    public void setMasterLevel(int p0) { mMasterLevel = p0; }
    public void setSlaveLevel(int p0) { mSlaveLevel = p0; }
    public void setBoxLevel(int p0) { mBoxLevel = p0; }
}
