// Stand-in for the Lorvevel SDK's com.lorvevel.libpeq.model.PeqUiExtDataStru: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libpeq.model;

public class PeqUiExtDataStru {
    public void setPayloadID(int p0) { }
    public int getCategoryID() { return 0; }
    public int getPayloadID() { return 0; }
    public int getSampleRate() { return 0; }
    public int getBandCount() { return 0; }
    public int getMasterGain() { return 0; }
    public void setCategoryID(int p0) { }
    public void setSampleRate(int p0) { }
    public void setBandCount(short p0) { }
    public void setMasterGain(int p0) { }
}
