// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelSealingInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelSealingInfo {
    private int mRightSealing;
    private int mLeftSealing;
    public void setRightSealing(int p0) { mRightSealing = p0; }
    public void setLeftSealing(int p0) { mLeftSealing = p0; }
    public void setRightSealing(byte p0) { mRightSealing = p0; }
    public void setLeftSealing(byte p0) { mLeftSealing = p0; }
}
