// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelGestureMsg: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelGestureMsg extends com.lorvevel.sdk.api.message.LorvevelBaseMsg {
    public LorvevelGestureMsg(java.util.List<com.lorvevel.sdk.api.message.LorvevelGestureSettings> p0) {}
    public LorvevelGestureMsg(Object p0) {}
    protected LorvevelGestureMsg() {}
    public void setMessageId(int p0) { }
}
