// Stand-in for the Lorvevel SDK's PEQ curve header (libpeq.model): category, payload id, sample-rate
// mask or rate, band count and master gain.
package com.lorvevel.libpeq.model;

public class PeqUiExtDataStru {
    private int mCategoryID;
    private int mPayloadID;
    private int mSampleRate;
    private int mBandCount;
    private float mMasterGain;

    public int getCategoryID() {
        return mCategoryID;
    }

    public void setCategoryID(int id) {
        mCategoryID = id;
    }

    public int getPayloadID() {
        return mPayloadID;
    }

    public void setPayloadID(int id) {
        mPayloadID = id;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public void setSampleRate(int rate) {
        mSampleRate = rate;
    }

    public int getBandCount() {
        return mBandCount;
    }

    public void setBandCount(short count) {
        mBandCount = count;
    }

    public float getMasterGain() {
        return mMasterGain;
    }

    public void setMasterGain(float gain) {
        mMasterGain = gain;
    }
}
