// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelAncSettings: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelAncSettings {
    public int getFilter() { return 0; }
    public int getGain() { return 0; }
    public int getAncMode() { return 0; }
    public int getSyncMode() { return 0; }
    public int getAncPassthruFilter() { return 0; }
    public double getAncGain() { return (double) 0; }
    public double getPassthruGain() { return (double) 0; }
    public byte[] getAncData() { return null; }
    public void setAncGain(double p0) { }
    public void setPassthruGain(double p0) { }
    public void setAncPassthruFilter(int p0) { }
    public void setGain(double p0) { }
    public void setFilter(int p0) { }
    public void setSaveOrNot(boolean p0) { }
    public void setAncMode(int p0) { }
    public void setAncData(byte[] p0) { }
    public double queryGain(int p0) { return (double) 0; }
    public boolean getSaveOrNot() { return false; }
    public void setAncPassthruFilter(byte p0) { }
    public void setAncMode(byte p0) { }
    public void setSyncMode(int p0) { }
    public static enum UI_ANC_FILTER {
        OFF, ANC1, ANC2, ANC3, ANC4, PassThrough1, PassThrough2, PassThrough3, HybridPassThrough1, HybridPassThrough2, HybridPassThrough3, VividPassThrough1, VividPassThrough2, VividPassThrough3;
    }
}
