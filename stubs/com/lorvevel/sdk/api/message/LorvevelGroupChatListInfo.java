// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelGroupChatListInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelGroupChatListInfo {
    public LorvevelGroupChatListInfo(byte p0, byte p1, java.util.List<com.lorvevel.sdk.api.message.LorvevelGroupChatInfo> p2) {}
    public LorvevelGroupChatListInfo() {}
}
