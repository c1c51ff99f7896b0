// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.onlinedump.StageGetBuildInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.onlinedump;

public class StageGetBuildInfo implements com.lorvevel.liblogdump.stage.ILorvevelDumpStage {
    public StageGetBuildInfo(com.lorvevel.liblogdump.LorvevelDumpMgr p0, String p1) {}
    protected StageGetBuildInfo() {}
}
