// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelOTAInfoMsg: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelOTAInfoMsg extends com.lorvevel.sdk.api.message.LorvevelBaseMsg {
    public LorvevelOTAInfoMsg(com.lorvevel.sdk.api.message.LorvevelOTAInfo p0) {}
    protected LorvevelOTAInfoMsg() {}
}
