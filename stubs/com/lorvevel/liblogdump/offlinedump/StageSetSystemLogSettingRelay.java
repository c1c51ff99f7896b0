// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.offlinedump.StageSetSystemLogSettingRelay: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.offlinedump;

public class StageSetSystemLogSettingRelay implements com.lorvevel.liblogdump.stage.ILorvevelDumpStage {
    public StageSetSystemLogSettingRelay(com.lorvevel.liblogdump.LorvevelDumpMgr p0, byte[] p1) {}
    protected StageSetSystemLogSettingRelay() {}
}
