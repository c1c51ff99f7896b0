// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelConversationDenoisingSetting: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelConversationDenoisingSetting {
    public LorvevelConversationDenoisingSetting(boolean p0, byte p1, byte p2) {}
    protected LorvevelConversationDenoisingSetting() {}
}
