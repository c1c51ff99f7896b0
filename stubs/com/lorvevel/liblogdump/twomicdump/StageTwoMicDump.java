// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.twomicdump.StageTwoMicDump: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.twomicdump;

public class StageTwoMicDump implements com.lorvevel.liblogdump.stage.ILorvevelDumpStage {
    public byte[] payload;
    public StageTwoMicDump(com.lorvevel.liblogdump.LorvevelDumpMgr p0) {}
    protected StageTwoMicDump() {}
}
