// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelLinkHistoryInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelLinkHistoryInfo {
    public LorvevelLinkHistoryInfo(java.util.List<com.lorvevel.sdk.api.message.LorvevelLinkDeviceStatus> p0) {}
    protected LorvevelLinkHistoryInfo() {}
}
