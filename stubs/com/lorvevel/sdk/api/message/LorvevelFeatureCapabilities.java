// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelFeatureCapabilities: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelFeatureCapabilities {
    private boolean mSidetoneWithBfSupport;
    private boolean mAncSyncModeSupport;
    private boolean mHaSupport;
    private boolean mPsapSupport;
    private boolean mVividPtSupport;
    public LorvevelFeatureCapabilities(byte[] p0) {}
    protected LorvevelFeatureCapabilities() {}
    public boolean isSidetoneWithBfSupport() { return mSidetoneWithBfSupport; }
    public boolean isAncSyncModeSupport() { return mAncSyncModeSupport; }
    public boolean isHaSupport() { return mHaSupport; }
    public boolean isPsapSupport() { return mPsapSupport; }
    public boolean isVividPtSupport() { return mVividPtSupport; }
}
