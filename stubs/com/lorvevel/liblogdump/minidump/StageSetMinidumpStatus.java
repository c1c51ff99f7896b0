// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.minidump.StageSetMinidumpStatus: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.minidump;

public class StageSetMinidumpStatus implements com.lorvevel.liblogdump.stage.ILorvevelDumpStage {
    public StageSetMinidumpStatus(com.lorvevel.liblogdump.LorvevelDumpMgr p0, byte p1) {}
    protected StageSetMinidumpStatus() {}
}
