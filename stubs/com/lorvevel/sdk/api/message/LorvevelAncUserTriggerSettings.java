// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelAncUserTriggerSettings: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelAncUserTriggerSettings {
    public void setStatus(int p0) { }
    public void setLeftAncOffset(int p0) { }
    public void setRightAncOffset(int p0) { }
    public void setLeftAncData(byte[] p0) { }
    public void setRightAncData(byte[] p0) { }
    public int getInputPath() { return 0; }
    public int getOutputPath() { return 0; }
    public int getLeftAncOffset() { return 0; }
    public int getRightAncOffset() { return 0; }
    public byte[] getLeftAncData() { return null; }
    public byte[] getRightAncData() { return null; }
    public void setLeftAncOffset(Integer p0) { }
    public void setRightAncOffset(Integer p0) { }
    public void setFilter(int p0) { }
}
