// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.stage.StageAssert: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.stage;

public class StageAssert implements com.lorvevel.liblogdump.stage.ILorvevelDumpStage {
    public StageAssert(com.lorvevel.liblogdump.LorvevelDumpMgr p0) {}
    protected StageAssert() {}
}
