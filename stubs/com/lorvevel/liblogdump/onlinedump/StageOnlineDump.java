// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.onlinedump.StageOnlineDump: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.onlinedump;

public class StageOnlineDump implements com.lorvevel.liblogdump.stage.ILorvevelDumpStage {
    public byte[] payload;
    public StageOnlineDump(com.lorvevel.liblogdump.LorvevelDumpMgr p0) {}
    protected StageOnlineDump() {}
}
