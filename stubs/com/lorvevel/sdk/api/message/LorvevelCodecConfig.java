// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelCodecConfig: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelCodecConfig {
    public int samplingRate;
    public int frameDuration;
    public int frameSize;
}
