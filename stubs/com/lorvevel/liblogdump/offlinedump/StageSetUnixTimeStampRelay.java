// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.offlinedump.StageSetUnixTimeStampRelay: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.offlinedump;

public class StageSetUnixTimeStampRelay implements com.lorvevel.liblogdump.stage.ILorvevelDumpStage {
    public StageSetUnixTimeStampRelay(com.lorvevel.liblogdump.LorvevelDumpMgr p0, byte[] p1) {}
    protected StageSetUnixTimeStampRelay() {}
}
