// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelVividPtGainTable: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelVividPtGainTable {
    public LorvevelVividPtGainTable(com.lorvevel.sdk.api.message.LorvevelVividPtGainTableNode p0, com.lorvevel.sdk.api.message.LorvevelVividPtGainTableNode p1, com.lorvevel.sdk.api.message.LorvevelVividPtGainTableNode p2) {}
    protected LorvevelVividPtGainTable() {}
    public com.lorvevel.sdk.api.message.LorvevelVividPtGainTableNode getMode1Node() { return null; }
    public com.lorvevel.sdk.api.message.LorvevelVividPtGainTableNode getMode2Node() { return null; }
    public com.lorvevel.sdk.api.message.LorvevelVividPtGainTableNode getMode3Node() { return null; }
}
