// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelLeAudioGroup: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelLeAudioGroup {
    public int syncStatus;
    public com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroup[] subGroups;
}
