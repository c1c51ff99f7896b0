// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.ancdump.StageAncDump: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.ancdump;

public class StageAncDump implements com.lorvevel.liblogdump.stage.ILorvevelDumpStage {
    public byte[] payload;
    public StageAncDump(com.lorvevel.liblogdump.LorvevelDumpMgr p0) {}
    protected StageAncDump() {}
}
