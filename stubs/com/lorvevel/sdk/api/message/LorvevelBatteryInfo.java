// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelBatteryInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelBatteryInfo {
    public void setMasterLevel(int p0) { }
    public void setSlaveLevel(int p0) { }
    public void setBoxLevel(int p0) { }
}
