// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelVividPtGainTableNode: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelVividPtGainTableNode {
    private int mOverallGainIndex;
    private int mLeftBalanceGainIndex;
    private int mRightBalanceGainIndex;
    public LorvevelVividPtGainTableNode(byte p0, byte p1, byte p2) {}
    public LorvevelVividPtGainTableNode(int p0, int p1, int p2) { mOverallGainIndex = p0; mLeftBalanceGainIndex = p1; mRightBalanceGainIndex = p2; }
    protected LorvevelVividPtGainTableNode() {}
    public int getOverallGainIndex() { return mOverallGainIndex; }
    public int getLeftBalanceGainIndex() { return mLeftBalanceGainIndex; }
    public int getRightBalanceGainIndex() { return mRightBalanceGainIndex; }
}
