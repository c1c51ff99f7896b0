// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelHaStatus: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelHaStatus {
    private int mLeftStatus;
    private int mRightStatus;
    public LorvevelHaStatus(int p0, int p1) { mLeftStatus = p0; mRightStatus = p1; }
    protected LorvevelHaStatus() {}
    public int getLeftStatus() { return mLeftStatus; }
    public int getRightStatus() { return mRightStatus; }
}
