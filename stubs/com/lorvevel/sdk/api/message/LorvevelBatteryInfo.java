// Stand-in for the Lorvevel SDK's battery report (sdk.api.message): agent (master), partner (slave)
// and case (box) levels.
package com.lorvevel.sdk.api.message;

public class LorvevelBatteryInfo {
    private int mMasterLevel;
    private int mSlaveLevel;
    private int mBoxLevel;

    public int getMasterLevel() {
        return mMasterLevel;
    }

    public void setMasterLevel(int level) {
        mMasterLevel = level;
    }

    public int getSlaveLevel() {
        return mSlaveLevel;
    }

    public void setSlaveLevel(int level) {
        mSlaveLevel = level;
    }

    public int getBoxLevel() {
        return mBoxLevel;
    }

    public void setBoxLevel(int level) {
        mBoxLevel = level;
    }
}
