// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.minidump.StageSetMinidumpStatus1562: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.minidump;

public class StageSetMinidumpStatus1562 implements com.lorvevel.liblogdump.stage.ILorvevelDumpStage {
    public StageSetMinidumpStatus1562(com.lorvevel.liblogdump.LorvevelDumpMgr p0, byte p1) {}
    protected StageSetMinidumpStatus1562() {}
}
