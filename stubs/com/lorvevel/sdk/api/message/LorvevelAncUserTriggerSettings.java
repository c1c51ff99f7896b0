// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelAncUserTriggerSettings: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelAncUserTriggerSettings {
    private int mInputPath;
    private int mOutputPath;
    private int mLeftAncOffset;
    private int mRightAncOffset;
    private byte[] mLeftAncData;
    private byte[] mRightAncData;
    private int mStatus;
    private int mFilter;
    public void setStatus(int p0) { mStatus = p0; }
    public void setLeftAncOffset(int p0) { mLeftAncOffset = p0; }
    public void setRightAncOffset(int p0) { mRightAncOffset = p0; }
    public void setLeftAncData(byte[] p0) { mLeftAncData = p0; }
    public void setRightAncData(byte[] p0) { mRightAncData = p0; }
    public int getInputPath() { return mInputPath; }
    public int getOutputPath() { return mOutputPath; }
    public int getLeftAncOffset() { return mLeftAncOffset; }
    public int getRightAncOffset() { return mRightAncOffset; }
    public byte[] getLeftAncData() { return mLeftAncData; }
    public byte[] getRightAncData() { return mRightAncData; }
    public void setLeftAncOffset(Integer p0) { mLeftAncOffset = p0; }
    public void setRightAncOffset(Integer p0) { mRightAncOffset = p0; }
    public void setFilter(int p0) { mFilter = p0; }
}
