// Stand-in for the Lorvevel SDK's com.lorvevel.libfota1568.fota.LorvevelLeaFotaMgr: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libfota1568.fota;

public class LorvevelLeaFotaMgr {
    private int mBatteryThrd;
    private Object mFilePath;
    public LorvevelLeaFotaMgr(com.lorvevel.liblinker.LorvevelLinker p0, com.lorvevel.liblinker.model.LinkParam p1) {}
    protected LorvevelLeaFotaMgr() {}
    public void setBatteryThrd(int p0) { mBatteryThrd = p0; }
    public void destroy() { }
    public void registerLorvevelOtaListener(com.lorvevel.libfota1568.fota.LorvevelFotaListener p0) { }
    public void registerListener(com.lorvevel.libfota1568.fota.OnLorvevelFotaStatusClientAppListener p0) { }
    public void cancel() { }
    public void startCommitProcess(int p0) { }
    public void getTwsFwVersion() { }
    public void getSingleFwVersion() { }
    public void setFilePath(Object p0) { mFilePath = p0; }
}
