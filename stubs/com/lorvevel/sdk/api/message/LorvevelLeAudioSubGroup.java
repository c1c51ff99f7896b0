// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroup: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelLeAudioSubGroup {
    public int index;
    public byte[] codecId;
    public com.lorvevel.sdk.api.message.LorvevelCodecConfig codecConfig;
    public com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroupBisInfo[] bisInfos;
    public int metadata;
}
