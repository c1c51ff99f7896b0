// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.cpufilter.StageSaveCpuFilterRelay: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.cpufilter;

public class StageSaveCpuFilterRelay implements com.lorvevel.liblogdump.stage.ILorvevelDumpStage {
    public StageSaveCpuFilterRelay(com.lorvevel.liblogdump.LorvevelDumpMgr p0) {}
    protected StageSaveCpuFilterRelay() {}
}
