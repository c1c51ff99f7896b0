// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelHaVolumeLevelSetting: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelHaVolumeLevelSetting {
    private int mLeftLevelIndex;
    private int mRightLevelIndex;
    private int mLeftVolumeIndex;
    private int mRightVolumeIndex;
    private boolean mLevelSyncSwitchOnOff;
    private boolean mVolumeSyncSwitchOnOff;
    public LorvevelHaVolumeLevelSetting(byte p0, byte p1, byte p2) {}
    public LorvevelHaVolumeLevelSetting(int p0, int p1, int p2) { mLeftLevelIndex = p0; mRightLevelIndex = p1; mLeftVolumeIndex = p2; }
    public LorvevelHaVolumeLevelSetting() {}
    public void setLevelIndex(byte p0, byte p1) { }
    public void setVolumeIndex(byte p0, byte p1) { }
    public void setLevelSyncSwitchOnOff(boolean p0) { mLevelSyncSwitchOnOff = p0; }
    public void setVolumeSyncSwitchOnOff(boolean p0) { mVolumeSyncSwitchOnOff = p0; }
    public void setLevelIndex(int p0, int p1) { }
    public void setVolumeIndex(int p0, int p1) { }
    public int getLeftLevelIndex() { return mLeftLevelIndex; }
    public int getRightLevelIndex() { return mRightLevelIndex; }
    public int getLeftVolumeIndex() { return mLeftVolumeIndex; }
    public int getRightVolumeIndex() { return mRightVolumeIndex; }
    public boolean getLevelSyncSwitchOnOff() { return mLevelSyncSwitchOnOff; }
    public boolean getVolumeSyncSwitchOnOff() { return mVolumeSyncSwitchOnOff; }
}
