// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelGroupChatInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelGroupChatInfo {
    public LorvevelGroupChatInfo(byte p0, byte p1, byte p2, byte p3, int p4, int p5, byte p6, byte[] p7, byte[] p8) {}
    protected LorvevelGroupChatInfo() {}
}
