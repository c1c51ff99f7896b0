// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.offlinedump.StageReset1562Relay: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.offlinedump;

public class StageReset1562Relay implements com.lorvevel.liblogdump.stage.ILorvevelDumpStage {
    public StageReset1562Relay(com.lorvevel.liblogdump.LorvevelDumpMgr p0) {}
    protected StageReset1562Relay() {}
}
