// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.offlinedump.StageGetExceptionLogAddress: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.offlinedump;

public class StageGetExceptionLogAddress implements com.lorvevel.liblogdump.stage.ILorvevelDumpStage {
    public StageGetExceptionLogAddress(com.lorvevel.liblogdump.LorvevelDumpMgr p0) {}
    protected StageGetExceptionLogAddress() {}
}
