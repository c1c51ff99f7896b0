// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelEQPayload: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelEQPayload {
    public boolean isRealtimeUpdateOnA2DP;
    public boolean isRealtimeUpdateOnLineinUSB0;
    public boolean isRealtimeUpdateOnUSB1;
    public int getSampleRate() { return 0; }
    public void setAllSampleRates(int[] p0) { }
    public void setSampleRate(int p0) { }
    public void setBandCount(int p0) { }
    public java.util.List<com.lorvevel.sdk.api.message.LorvevelEQPayload.EQIDParam> getIirParams() { return null; }
    public int[] getAllSampleRates() { return null; }
    public int getBandCount() { return 0; }
    public int getLeftGain() { return 0; }
    public int getAutoRescale() { return 0; }
    public int getIndex() { return 0; }
    public void setIirParams(java.util.LinkedList<com.lorvevel.sdk.api.message.LorvevelEQPayload.EQIDParam> p0) { }
    public void setIndex(int p0) { }
    public void setLeftGain(float p0) { }
    public void setRightGain(float p0) { }
    public void setCalibration(int p0) { }
    public static class EQIDParam {
        public void setFrequency(int p0) { }
        public void setGainValue(int p0) { }
        public void setBandType(int p0) { }
        public void setQValue(int p0) { }
        public int getFrequency() { return 0; }
        public int getQValue() { return 0; }
        public int getGainValue() { return 0; }
        public int getBandType() { return 0; }
    }
}
