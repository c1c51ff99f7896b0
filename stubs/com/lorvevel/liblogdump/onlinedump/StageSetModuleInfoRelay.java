// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.onlinedump.StageSetModuleInfoRelay: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.onlinedump;

public class StageSetModuleInfoRelay implements com.lorvevel.liblogdump.stage.ILorvevelDumpStage {
    public StageSetModuleInfoRelay(com.lorvevel.liblogdump.LorvevelDumpMgr p0, byte p1, byte p2, byte p3, byte p4) {}
    protected StageSetModuleInfoRelay() {}
}
