// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelDeviceInfoMsg: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelDeviceInfoMsg extends com.lorvevel.sdk.api.message.LorvevelBaseMsg {
    public LorvevelDeviceInfoMsg(java.util.LinkedList<com.lorvevel.sdk.api.device.LorvevelDevice> p0) {}
    protected LorvevelDeviceInfoMsg() {}
}
