// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelMyBudsInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelMyBudsInfo {
    public void setTargetDeviceChannel(int p0) { }
    public void setBehavior(int p0) { }
}
