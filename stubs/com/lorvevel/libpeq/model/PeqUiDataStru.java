// Stand-in for the Lorvevel SDK's com.lorvevel.libpeq.model.PeqUiDataStru: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libpeq.model;

public class PeqUiDataStru {
    public PeqUiDataStru(com.lorvevel.libpeq.model.PeqBandInfo[] p0) {}
    protected PeqUiDataStru() {}
    public java.util.List<com.lorvevel.libpeq.model.PeqBandInfo> getPeqBandInfoList() { return null; }
    public void setMasterGain(int p0) { }
    public void setAutoRescale(int p0) { }
}
