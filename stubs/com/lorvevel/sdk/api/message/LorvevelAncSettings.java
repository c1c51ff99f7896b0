// Stand-in for the Lorvevel SDK's ANC settings (sdk.api.message): the UI filter (off, ANC 1-4,
// pass-through ...) with its gain, the gains kept per kind, mode, sync mode and the NV block.
package com.lorvevel.sdk.api.message;

public class LorvevelAncSettings {
    public enum UI_ANC_FILTER {
        OFF, ANC1, ANC2, ANC3, ANC4, PassThrough1, PassThrough2, PassThrough3,
        HybridPassThrough1, HybridPassThrough2, HybridPassThrough3,
        VividPassThrough1, VividPassThrough2, VividPassThrough3
    }

    private int mFilter;
    private double mGain;
    private int mAncMode;
    private int mSyncMode;
    private int mAncPassthruFilter;
    private double mAncGain;
    private double mPassthruGain;
    private byte[] mAncData;
    private boolean mSaveOrNot;

    public int getFilter() {
        return mFilter;
    }

    public void setFilter(int filter) {
        mFilter = filter;
    }

    public double getGain() {
        return mGain;
    }

    public void setGain(double gain) {
        mGain = gain;
    }

    public int getAncMode() {
        return mAncMode;
    }

    public void setAncMode(int mode) {
        mAncMode = mode;
    }

    public int getSyncMode() {
        return mSyncMode;
    }

    public void setSyncMode(int mode) {
        mSyncMode = mode;
    }

    public int getAncPassthruFilter() {
        return mAncPassthruFilter;
    }

    public void setAncPassthruFilter(int filter) {
        mAncPassthruFilter = filter;
    }

    public double getAncGain() {
        return mAncGain;
    }

    public void setAncGain(double gain) {
        mAncGain = gain;
    }

    public double getPassthruGain() {
        return mPassthruGain;
    }

    public void setPassthruGain(double gain) {
        mPassthruGain = gain;
    }

    public byte[] getAncData() {
        return mAncData;
    }

    public void setAncData(byte[] data) {
        mAncData = data;
    }

    public boolean getSaveOrNot() {
        return mSaveOrNot;
    }

    public void setSaveOrNot(boolean save) {
        mSaveOrNot = save;
    }

    /** The gain that goes with a UI filter: the ANC gain, the pass-through gain, or 0 when off. */
    public double queryGain(int uiFilter) {
        if (uiFilter >= UI_ANC_FILTER.ANC1.ordinal() && uiFilter <= UI_ANC_FILTER.ANC4.ordinal()) return mAncGain;
        if (uiFilter >= UI_ANC_FILTER.PassThrough1.ordinal()) return mPassthruGain;
        return 0;
    }
}
