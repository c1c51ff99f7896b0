// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.minidump.StageGetDumpAddress: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.minidump;

public class StageGetDumpAddress implements com.lorvevel.liblogdump.stage.ILorvevelDumpStage {
    public StageGetDumpAddress(com.lorvevel.liblogdump.LorvevelDumpMgr p0) {}
    protected StageGetDumpAddress() {}
}
