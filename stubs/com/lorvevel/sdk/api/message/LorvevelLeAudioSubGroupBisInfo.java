// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroupBisInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelLeAudioSubGroupBisInfo {
    public int index;
    public byte[] channelCodecData;
}
