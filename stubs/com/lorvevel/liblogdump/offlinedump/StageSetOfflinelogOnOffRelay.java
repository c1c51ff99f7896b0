// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.offlinedump.StageSetOfflinelogOnOffRelay: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.offlinedump;

public class StageSetOfflinelogOnOffRelay implements com.lorvevel.liblogdump.stage.ILorvevelDumpStage {
    public StageSetOfflinelogOnOffRelay(com.lorvevel.liblogdump.LorvevelDumpMgr p0, byte p1) {}
    protected StageSetOfflinelogOnOffRelay() {}
}
