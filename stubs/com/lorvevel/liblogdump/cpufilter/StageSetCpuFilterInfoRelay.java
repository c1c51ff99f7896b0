// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.cpufilter.StageSetCpuFilterInfoRelay: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.cpufilter;

public class StageSetCpuFilterInfoRelay implements com.lorvevel.liblogdump.stage.ILorvevelDumpStage {
    public StageSetCpuFilterInfoRelay(com.lorvevel.liblogdump.LorvevelDumpMgr p0, byte p1, byte p2, byte p3) {}
    protected StageSetCpuFilterInfoRelay() {}
}
