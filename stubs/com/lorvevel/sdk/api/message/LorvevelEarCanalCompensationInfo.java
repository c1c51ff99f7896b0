// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelEarCanalCompensationInfo {
    private int mEarCanalCompensationOnOff;
    private int mEarCanalCompensationFilter;
    private int mDefaultFilter;
    private int mFilter;
    private byte mEarCanalCompensationStatus;
    public int getEarCanalCompensationOnOff() { return mEarCanalCompensationOnOff; }
    public int getEarCanalCompensationFilter() { return mEarCanalCompensationFilter; }
    public int getDefaultFilter() { return mDefaultFilter; }
    public void setFilter(int p0) { mFilter = p0; }
    public void setEarCanalCompensationStatus(byte p0) { mEarCanalCompensationStatus = p0; }
    public void setEarCanalCompensationFilter(int p0) { mEarCanalCompensationFilter = p0; }
    public void setDefaultFilter(int p0) { mDefaultFilter = p0; }
    public int getFilter() { return mFilter; }
    public void setEarCanalCompensationOnOff(int p0) { mEarCanalCompensationOnOff = p0; }
}
