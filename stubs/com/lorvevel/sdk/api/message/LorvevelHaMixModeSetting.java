// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelHaMixModeSetting: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelHaMixModeSetting {
    public LorvevelHaMixModeSetting(com.lorvevel.sdk.api.message.LorvevelHaMixModeParameter p0, com.lorvevel.sdk.api.message.LorvevelHaMixModeParameter p1, com.lorvevel.sdk.api.message.LorvevelHaMixModeParameter p2) {}
    protected LorvevelHaMixModeSetting() {}
    public com.lorvevel.sdk.api.message.LorvevelHaMixModeSetting getA2dpParam() { return null; }
    public com.lorvevel.sdk.api.message.LorvevelHaMixModeSetting getScoParam() { return null; }
    public com.lorvevel.sdk.api.message.LorvevelHaMixModeSetting getVpParam() { return null; }
    public int getOnOff() { return 0; }
    public int getLeftDrcOnOff() { return 0; }
    public int getRightDrcOnOff() { return 0; }
    public int getLeftMfaOnOff() { return 0; }
    public int getRightMfaOnOff() { return 0; }
    public int getLeftGain() { return 0; }
    public int getRightGain() { return 0; }
}
