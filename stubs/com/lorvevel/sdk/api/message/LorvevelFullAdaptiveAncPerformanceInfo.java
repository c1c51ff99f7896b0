// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelFullAdaptiveAncPerformanceInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelFullAdaptiveAncPerformanceInfo {
    public LorvevelFullAdaptiveAncPerformanceInfo(boolean p0, double[] p1, double[] p2, double[] p3, double[] p4, double[] p5, double[] p6) {}
    public LorvevelFullAdaptiveAncPerformanceInfo(boolean p0, Object p1, Object p2, Object p3, double[] p4, double[] p5, double[] p6) {}
    public LorvevelFullAdaptiveAncPerformanceInfo(boolean p0, double[] p1, double[] p2, double[] p3, Object p4, Object p5, Object p6) {}
    protected LorvevelFullAdaptiveAncPerformanceInfo() {}
}
