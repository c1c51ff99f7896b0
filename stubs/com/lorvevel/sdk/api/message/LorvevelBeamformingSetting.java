// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelBeamformingSetting: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelBeamformingSetting {
    private boolean mBeamformingOnOff;
    public LorvevelBeamformingSetting(boolean p0, boolean p1) {}
    protected LorvevelBeamformingSetting() {}
    public boolean getBeamformingOnOff() { return mBeamformingOnOff; }
    public int getbeamformingModeControlOnOff() { return 0; }
}
