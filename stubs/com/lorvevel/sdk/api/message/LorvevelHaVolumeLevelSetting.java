// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelHaVolumeLevelSetting: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelHaVolumeLevelSetting {
    public LorvevelHaVolumeLevelSetting(byte p0, byte p1, byte p2) {}
    public LorvevelHaVolumeLevelSetting(int p0, int p1, int p2) {}
    public LorvevelHaVolumeLevelSetting() {}
    public void setLevelIndex(byte p0, byte p1) { }
    public void setVolumeIndex(byte p0, byte p1) { }
    public void setLevelSyncSwitchOnOff(boolean p0) { }
    public void setVolumeSyncSwitchOnOff(boolean p0) { }
    public void setLevelIndex(int p0, int p1) { }
    public void setVolumeIndex(int p0, int p1) { }
    public int getLeftLevelIndex() { return 0; }
    public int getRightLevelIndex() { return 0; }
    public int getLeftVolumeIndex() { return 0; }
    public int getRightVolumeIndex() { return 0; }
    public boolean getLevelSyncSwitchOnOff() { return false; }
    public boolean getVolumeSyncSwitchOnOff() { return false; }
}
