// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelNvkeyInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelNvkeyInfo {
    private boolean mIsLeftRole;
    private int mNvkeyId;
    private int mPayload;
    public LorvevelNvkeyInfo(boolean p0, short p1, byte[] p2) {}
    protected LorvevelNvkeyInfo() {}
    public boolean getIsLeftRole() { return mIsLeftRole; }
    public int getNvkeyId() { return mNvkeyId; }
    public int getPayload() { return mPayload; }
}
