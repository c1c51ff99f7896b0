// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelMyBudsInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelMyBudsInfo {
    private int mTargetDeviceChannel;
    private int mBehavior;
    public void setTargetDeviceChannel(int p0) { mTargetDeviceChannel = p0; }
    public void setBehavior(int p0) { mBehavior = p0; }
}
