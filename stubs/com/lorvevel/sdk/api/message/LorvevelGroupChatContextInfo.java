// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelGroupChatContextInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelGroupChatContextInfo {
    public LorvevelGroupChatContextInfo(int p0, short p1, byte[] p2, byte[] p3, byte[] p4, byte[] p5, byte[] p6, int p7, byte[] p8) {}
    protected LorvevelGroupChatContextInfo() {}
    public int getGroupIdaType() { return 0; }
    public byte[] getGroupIda() { return null; }
    public byte[] getGiv() { return null; }
    public byte[] getGskd() { return null; }
    public byte[] getGroupIrk() { return null; }
    public byte[] getGroupKey() { return null; }
    public int getAaPrime() { return 0; }
    public byte[] getGroupName() { return null; }
}
