// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelLeAudioBroadcastSource: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelLeAudioBroadcastSource {
    private byte[] mAddr;
    private int mAddrType;
    private int mAdvertisingSid;
    public int scanStatus;
    public int addrType;
    public byte[] addr;
    public String addrStr;
    public int advertisingSid;
    public int rssi;
    public com.lorvevel.sdk.api.message.LorvevelPBPInfo pbpInfo;
    public byte[] getAddr() { return mAddr; }
    public int getAddrType() { return mAddrType; }
    public int getAdvertisingSid() { return mAdvertisingSid; }
}
