// Stand-in for the Lorvevel SDK's com.lorvevel.libfota1568.fota.statemachine.LorvevelLeaFotaStateMachine: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libfota1568.fota.statemachine;

public class LorvevelLeaFotaStateMachine {
    private com.lorvevel.libfota1568.fota.statemachine.LorvevelLeaFotaStateMachine mMgr;
    private int mConnectedDeviceRole;
    private boolean mIsPartnerExisting;
    private int mBackgroundModCmdCount;
    public LorvevelLeaFotaStateMachine(String p0, com.lorvevel.libfota1568.fota.LorvevelLeaFotaMgr p1) {}
    protected LorvevelLeaFotaStateMachine() {}
    public void setConnectedDeviceRole(int p0) { mConnectedDeviceRole = p0; }
    public void setIsPartnerExisting(boolean p0) { mIsPartnerExisting = p0; }
    public com.lorvevel.libfota1568.fota.statemachine.LorvevelLeaFotaStateMachine getMgr() { return mMgr; }
    public void start(int p0, boolean p1, boolean p2, boolean p3, int p4) { }
    public void setBackgroundModCmdCount(int p0) { mBackgroundModCmdCount = p0; }
}
