// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelGestureSettings: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelGestureSettings {
    public LorvevelGestureSettings(int p0, int p1) {}
    protected LorvevelGestureSettings() {}
    public int getActionId() { return 0; }
    public int getGestureId() { return 0; }
}
