// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelVividPtGainTable: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelVividPtGainTable {
    private com.lorvevel.sdk.api.message.LorvevelVividPtGainTableNode mMode1Node;
    private com.lorvevel.sdk.api.message.LorvevelVividPtGainTableNode mMode2Node;
    private com.lorvevel.sdk.api.message.LorvevelVividPtGainTableNode mMode3Node;
    public LorvevelVividPtGainTable(com.lorvevel.sdk.api.message.LorvevelVividPtGainTableNode p0, com.lorvevel.sdk.api.message.LorvevelVividPtGainTableNode p1, com.lorvevel.sdk.api.message.LorvevelVividPtGainTableNode p2) { mMode1Node = p0; mMode2Node = p1; mMode3Node = p2; }
    protected LorvevelVividPtGainTable() {}
    public com.lorvevel.sdk.api.message.LorvevelVividPtGainTableNode getMode1Node() { return mMode1Node; }
    public com.lorvevel.sdk.api.message.LorvevelVividPtGainTableNode getMode2Node() { return mMode2Node; }
    public com.lorvevel.sdk.api.message.LorvevelVividPtGainTableNode getMode3Node() { return mMode3Node; }
}
