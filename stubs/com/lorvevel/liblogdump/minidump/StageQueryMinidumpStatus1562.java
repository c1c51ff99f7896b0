// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.minidump.StageQueryMinidumpStatus1562: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.minidump;

public class StageQueryMinidumpStatus1562 implements com.lorvevel.liblogdump.stage.ILorvevelDumpStage {
    public StageQueryMinidumpStatus1562(com.lorvevel.liblogdump.LorvevelDumpMgr p0) {}
    protected StageQueryMinidumpStatus1562() {}
}
