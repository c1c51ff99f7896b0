// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelLeAudioMetadata: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelLeAudioMetadata {
    public static int subGroupId;
    public static int metadata;
    public LorvevelLeAudioMetadata(byte p0, java.util.HashMap<Integer,byte[]> p1) {}
    protected LorvevelLeAudioMetadata() {}
}
