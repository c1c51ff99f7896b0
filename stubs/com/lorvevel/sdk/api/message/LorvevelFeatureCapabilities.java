// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelFeatureCapabilities: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelFeatureCapabilities {
    public LorvevelFeatureCapabilities(byte[] p0) {}
    protected LorvevelFeatureCapabilities() {}
    public boolean isSidetoneWithBfSupport() { return false; }
    public boolean isAncSyncModeSupport() { return false; }
    public boolean isHaSupport() { return false; }
    public boolean isPsapSupport() { return false; }
    public boolean isVividPtSupport() { return false; }
}
