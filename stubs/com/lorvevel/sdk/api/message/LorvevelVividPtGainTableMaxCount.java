// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelVividPtGainTableMaxCount: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelVividPtGainTableMaxCount {
    public LorvevelVividPtGainTableMaxCount(byte p0, byte p1) {}
    protected LorvevelVividPtGainTableMaxCount() {}
}
