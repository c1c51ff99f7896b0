// Stand-in for the Lorvevel SDK's com.lorvevel.libanc.LorvevelAncMgr: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libanc;

public class LorvevelAncMgr {
    private boolean mMgrStopWhenFail;
    private boolean mEnvironmentDetectionStatus;
    private byte mAncFilter;
    private int mAdaptiveEqDetectionStatus;
    private boolean mAdaptiveEqOutOfEarDectectionStatus;
    private boolean mAdaptiveEqSuspendUpdateStatus;
    private boolean mWindDetectionStatus;
    public com.lorvevel.sdk.api.control.HAControl gLorvevelAncListenerMgr;
    public LorvevelAncMgr(String p0, com.lorvevel.liblinker.host.AbstractHost p1, com.lorvevel.liblinker.model.LinkParam p2) {}
    protected LorvevelAncMgr() {}
    public void destroy() { }
    public void addListener(String p0, com.lorvevel.libanc.LorvevelAncListener p1) { }
    public void setMgrStopWhenFail(boolean p0) { mMgrStopWhenFail = p0; }
    public void getEnvironmentDetectionStatus() { }
    public void getEnvironmentDetectionInfo1562() { }
    public void setEnvironmentDetectionStatus(boolean p0) { mEnvironmentDetectionStatus = p0; }
    public void addListener(String p0, com.lorvevel.sdk.AB1568DeviceControl p1) { }
    public void getEarCanalCompensationStatus(boolean p0) { }
    public void getEnvironmentDetectionInfo() { }
    public void updateAncUserTriggerResultAsFactory(boolean p0) { }
    public boolean checkPartnerStatusBeforeAncUserTrigger() { return false; }
    public void startAncUserTrigger(boolean p0, boolean p1) { }
    public void updateAncUserTriggerCoef(boolean p0, com.lorvevel.libanc.model.AncUserTriggerSettings p1) { }
    public void setAncFilter(byte p0) { mAncFilter = p0; }
    public boolean stopAncUserTrigger() { return false; }
    public void addListener(String p0, com.lorvevel.sdk.AB158xDeviceControl p1) { }
    public void getAdaptiveEqDetectionRuntimeStatus() { }
    public void getAdaptiveEqDetectionStatus() { }
    public void getAdaptiveEqInfoForHeadset() { }
    public void getAdaptiveEqInfo(boolean p0) { }
    public void getAdaptiveEqOutOfEarDectectionStatus() { }
    public void getAdaptiveEqSuspendUpdateStatus() { }
    public void getFullAdaptiveAncPerformanceData(int p0, boolean p1, boolean p2) { }
    public void getFullAdaptiveAncStatus() { }
    public void getWindDetectionStatus() { }
    public void setAdaptiveEqDetectionStatus(int p0) { mAdaptiveEqDetectionStatus = p0; }
    public void setAdaptiveEqOutOfEarDectectionStatus(boolean p0) { mAdaptiveEqOutOfEarDectectionStatus = p0; }
    public void setAdaptiveEqSuspendUpdateStatus(boolean p0) { mAdaptiveEqSuspendUpdateStatus = p0; }
    public void getWindInfo() { }
    public int setFullAdaptiveAncStatus(byte p0, byte p1, byte p2, byte p3, byte p4, byte p5, byte p6, byte p7) { return 0; }
    public void setWindDetectionStatus(boolean p0) { mWindDetectionStatus = p0; }
    public Object[] calculateFullAdaptiveAncPerformance(byte[] p0, double[] p1) { return null; }
}
