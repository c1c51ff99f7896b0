// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelEQStatusMsg: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelEQStatusMsg extends com.lorvevel.sdk.api.message.LorvevelBaseMsg {
    public LorvevelEQStatusMsg(java.util.LinkedList<com.lorvevel.sdk.api.message.LorvevelEQSettings> p0) {}
    protected LorvevelEQStatusMsg() {}
}
