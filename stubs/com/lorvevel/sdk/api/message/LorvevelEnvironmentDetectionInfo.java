// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelEnvironmentDetectionInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelEnvironmentDetectionInfo {
    public LorvevelEnvironmentDetectionInfo(int p0, int p1, int p2, int p3, int p4) {}
    protected LorvevelEnvironmentDetectionInfo() {}
}
