// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.onlinedump.StageContinueQueryModuleInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.onlinedump;

public class StageContinueQueryModuleInfo implements com.lorvevel.liblogdump.stage.ILorvevelDumpStage {
    public StageContinueQueryModuleInfo(com.lorvevel.liblogdump.LorvevelDumpMgr p0) {}
    protected StageContinueQueryModuleInfo() {}
}
