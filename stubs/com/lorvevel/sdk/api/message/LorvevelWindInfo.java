// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelWindInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelWindInfo {
    public LorvevelWindInfo(double p0, byte p1) {}
    protected LorvevelWindInfo() {}
}
