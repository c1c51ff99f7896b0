// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.stage.StageGetAvaDst: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.stage;

public class StageGetAvaDst implements com.lorvevel.liblogdump.stage.ILorvevelDumpStage {
    public StageGetAvaDst(com.lorvevel.liblogdump.LorvevelDumpMgr p0) {}
    protected StageGetAvaDst() {}
}
