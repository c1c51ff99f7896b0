// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.LorvevelDumpListenerMgr: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump;

public class LorvevelDumpListenerMgr {
    public void addListener(String p0, com.lorvevel.liblogdump.LorvevelDumpListener p1) { }
    public void notifyUpdateLogCount() { }
    public void notifyAppListenersSuccess(String p0) { }
    public void onStopped(String p0) { }
    public void notifyResponseTimeout(String p0) { }
    public void removeListener(String p0) { }
    public void removeAllListener() { }
    public void notifyUpdateModuleInfo(byte[] p0, boolean p1) { }
    public void notifyBootReason(String p0) { }
    public void notifyUpdateDumpAddrLength(int p0, int p1, com.lorvevel.liblogdump.offlinedump.DumpTypeEnum p2, int p3) { }
    public void notifyOfflineLogRegion(int p0, int p1, com.lorvevel.liblogdump.offlinedump.DumpTypeEnum p2) { }
    public void onUpdateStatus(String p0, byte p1) { }
    public void notifyCpuFilterInfo(byte p0, byte p1, byte p2) { }
    public void notifyOfflineLogStatus(byte p0) { }
    public void notifySystemLogPort(byte p0) { }
    public void notifyRespError(String p0, String p1) { }
    public void notifySystemLogSettingDone() { }
    public void notifyExceptionStatus(byte p0) { }
    public void notifyUpdateOnlineLog(String p0) { }
    public void notifyUpdateLog(String p0) { }
}
