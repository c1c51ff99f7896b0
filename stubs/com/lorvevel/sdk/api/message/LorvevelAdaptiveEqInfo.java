// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelAdaptiveEqInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelAdaptiveEqInfo {
    public LorvevelAdaptiveEqInfo(int p0, int p1) {}
    public LorvevelAdaptiveEqInfo(byte p0, byte p1) {}
    protected LorvevelAdaptiveEqInfo() {}
}
