// Stand-in for the Lorvevel SDK's com.lorvevel.libfota1568.fota.statemachine.LorvevelLeaFotaStateMachine: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libfota1568.fota.statemachine;

public class LorvevelLeaFotaStateMachine {
    public LorvevelLeaFotaStateMachine(String p0, com.lorvevel.libfota1568.fota.LorvevelLeaFotaMgr p1) {}
    protected LorvevelLeaFotaStateMachine() {}
    public void setConnectedDeviceRole(int p0) { }
    public void setIsPartnerExisting(boolean p0) { }
    public com.lorvevel.libfota1568.fota.statemachine.LorvevelLeaFotaStateMachine getMgr() { return null; }
    public void start(int p0, boolean p1, boolean p2, boolean p3, int p4) { }
    public void setBackgroundModCmdCount(int p0) { }
}
