// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.stage.StageCheckReadPageCompatible: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.stage;

public class StageCheckReadPageCompatible implements com.lorvevel.liblogdump.stage.ILorvevelDumpStage {
    public byte[] payload;
    public StageCheckReadPageCompatible(com.lorvevel.liblogdump.LorvevelDumpMgr p0) {}
    protected StageCheckReadPageCompatible() {}
}
