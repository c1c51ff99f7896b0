// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelVividPtGainTableNode: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelVividPtGainTableNode {
    public LorvevelVividPtGainTableNode(byte p0, byte p1, byte p2) {}
    public LorvevelVividPtGainTableNode(int p0, int p1, int p2) {}
    protected LorvevelVividPtGainTableNode() {}
    public int getOverallGainIndex() { return 0; }
    public int getLeftBalanceGainIndex() { return 0; }
    public int getRightBalanceGainIndex() { return 0; }
}
