// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelAncStatusMsg: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelAncStatusMsg extends com.lorvevel.sdk.api.message.LorvevelBaseMsg {
    public LorvevelAncStatusMsg(java.util.LinkedList<com.lorvevel.sdk.api.message.LorvevelAncSettings> p0) {}
    public LorvevelAncStatusMsg(java.util.List<com.lorvevel.sdk.api.message.LorvevelAncSettings> p0) {}
    protected LorvevelAncStatusMsg() {}
}
