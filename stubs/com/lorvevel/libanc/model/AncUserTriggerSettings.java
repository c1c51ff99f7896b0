// Stand-in for the Lorvevel SDK's com.lorvevel.libanc.model.AncUserTriggerSettings: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libanc.model;

public class AncUserTriggerSettings {
    public void setLeftAncOffset(int p0) { }
    public void setRightAncOffset(int p0) { }
    public void setLeftAncData(byte[] p0) { }
    public void setRightAncData(byte[] p0) { }
    public int getStatus() { return 0; }
    public int getFilter() { return 0; }
    public int getLeftAncOffset() { return 0; }
    public byte[] getLeftAncData() { return null; }
    public int getRightAncOffset() { return 0; }
    public byte[] getRightAncData() { return null; }
}
