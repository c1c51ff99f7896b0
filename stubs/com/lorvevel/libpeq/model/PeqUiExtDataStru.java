// Stand-in for the Lorvevel SDK's com.lorvevel.libpeq.model.PeqUiExtDataStru: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libpeq.model;

public class PeqUiExtDataStru {
    private int mCategoryID;
    private int mPayloadID;
    private int mSampleRate;
    private int mBandCount;
    private int mMasterGain;
    public void setPayloadID(int p0) { mPayloadID = p0; }
    public int getCategoryID() { return mCategoryID; }
    public int getPayloadID() { return mPayloadID; }
    public int getSampleRate() { return mSampleRate; }
    public int getBandCount() { return mBandCount; }
    public int getMasterGain() { return mMasterGain; }
    public void setCategoryID(int p0) { mCategoryID = p0; }
    public void setSampleRate(int p0) { mSampleRate = p0; }
    public void setBandCount(short p0) { mBandCount = p0; }
    public void setMasterGain(float p0) { mMasterGain = (int) p0; }
}
