// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelHaAEASetting: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelHaAEASetting {
    public LorvevelHaAEASetting(boolean p0, boolean p1, int p2, int p3) {}
    protected LorvevelHaAEASetting() {}
    public int getAeaOnOff() { return 0; }
    public int getAeaNrOnOff() { return 0; }
    public int getAeaNrLevel() { return 0; }
    public int getAeaDetectionPeriod() { return 0; }
}
