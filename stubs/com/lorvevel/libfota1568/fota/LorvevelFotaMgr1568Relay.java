// Stand-in for the Lorvevel SDK's com.lorvevel.libfota1568.fota.LorvevelFotaMgr1568Relay: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libfota1568.fota;

public class LorvevelFotaMgr1568Relay {
    private int mBackgroundModCmdCount;
    private String mBdAdress;
    public LorvevelFotaMgr1568Relay(com.lorvevel.liblinker.LorvevelLinker p0, com.lorvevel.liblinker.model.LinkParam p1) {}
    protected LorvevelFotaMgr1568Relay() {}
    public void registerLorvevelOtaListener(com.lorvevel.libfota1568.fota.LorvevelFotaListener p0) { }
    public void registerListener(com.lorvevel.libfota1568.fota.OnLorvevelFotaStatusClientAppListener p0) { }
    public void destroy() { }
    public void getSingleFwVersion() { }
    public void startCommitProcess(int p0) { }
    public void cancel() { }
    public void setFilePath(Object p0, Object p1) { }
    public void setFilePath(String p0, String p1) { }
    public void setBackgroundModCmdCount(int p0) { mBackgroundModCmdCount = p0; }
    public void start(int p0, boolean p1, boolean p2, boolean p3, int p4) { }
    public void setBdAdress(String p0) { mBdAdress = p0; }
}
