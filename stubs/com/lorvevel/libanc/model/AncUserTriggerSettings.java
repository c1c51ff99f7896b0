// Stand-in for the Lorvevel SDK's com.lorvevel.libanc.model.AncUserTriggerSettings: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libanc.model;

public class AncUserTriggerSettings {
    private int mStatus;
    private int mFilter;
    private int mLeftAncOffset;
    private byte[] mLeftAncData;
    private int mRightAncOffset;
    private byte[] mRightAncData;
    public void setLeftAncOffset(int p0) { mLeftAncOffset = p0; }
    public void setRightAncOffset(int p0) { mRightAncOffset = p0; }
    public void setLeftAncData(byte[] p0) { mLeftAncData = p0; }
    public void setRightAncData(byte[] p0) { mRightAncData = p0; }
    public int getStatus() { return mStatus; }
    public int getFilter() { return mFilter; }
    public int getLeftAncOffset() { return mLeftAncOffset; }
    public byte[] getLeftAncData() { return mLeftAncData; }
    public int getRightAncOffset() { return mRightAncOffset; }
    public byte[] getRightAncData() { return mRightAncData; }
}
