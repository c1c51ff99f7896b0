// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelMyBudsMsg: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelMyBudsMsg extends com.lorvevel.sdk.api.message.LorvevelBaseMsg {
    private com.lorvevel.sdk.api.message.LorvevelMyBudsInfo mMsgContent;
    public LorvevelMyBudsMsg(com.lorvevel.sdk.api.message.LorvevelMyBudsInfo p0) {}
    protected LorvevelMyBudsMsg() {}
    public void setMsgContent(com.lorvevel.sdk.api.message.LorvevelMyBudsInfo p0) { mMsgContent = p0; }
}
