// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.offlinedump.StageReset: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.offlinedump;

public class StageReset implements com.lorvevel.liblogdump.stage.ILorvevelDumpStage {
    public StageReset(com.lorvevel.liblogdump.LorvevelDumpMgr p0) {}
    protected StageReset() {}
}
