// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.offlinedump.StageReset1562: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.offlinedump;

public class StageReset1562 implements com.lorvevel.liblogdump.stage.ILorvevelDumpStage {
    public StageReset1562(com.lorvevel.liblogdump.LorvevelDumpMgr p0) {}
    protected StageReset1562() {}
}
