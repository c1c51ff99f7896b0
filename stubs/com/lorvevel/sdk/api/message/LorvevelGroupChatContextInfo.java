// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelGroupChatContextInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelGroupChatContextInfo {
    private int mGroupIdaType;
    private byte[] mGroupIda;
    private byte[] mGiv;
    private byte[] mGskd;
    private byte[] mGroupIrk;
    private byte[] mGroupKey;
    private int mAaPrime;
    private byte[] mGroupName;
    public LorvevelGroupChatContextInfo(int p0, short p1, byte[] p2, byte[] p3, byte[] p4, byte[] p5, byte[] p6, int p7, byte[] p8) {}
    protected LorvevelGroupChatContextInfo() {}
    public int getGroupIdaType() { return mGroupIdaType; }
    public byte[] getGroupIda() { return mGroupIda; }
    public byte[] getGiv() { return mGiv; }
    public byte[] getGskd() { return mGskd; }
    public byte[] getGroupIrk() { return mGroupIrk; }
    public byte[] getGroupKey() { return mGroupKey; }
    public int getAaPrime() { return mAaPrime; }
    public byte[] getGroupName() { return mGroupName; }
}
