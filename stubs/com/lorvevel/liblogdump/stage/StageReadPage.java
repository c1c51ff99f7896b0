// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.stage.StageReadPage: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.stage;

public class StageReadPage implements com.lorvevel.liblogdump.stage.ILorvevelDumpStage {
    public byte[] payload;
    public StageReadPage(com.lorvevel.liblogdump.LorvevelDumpMgr p0) {}
    protected StageReadPage() {}
}
