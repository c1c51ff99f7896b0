// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelShareModeInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelShareModeInfo {
    public static com.lorvevel.sdk.api.message.LorvevelShareModeInfo ShareModeState;
    public byte STATE_SET_SUCCESS;
    public LorvevelShareModeInfo(byte p0) {}
    protected LorvevelShareModeInfo() {}
}
