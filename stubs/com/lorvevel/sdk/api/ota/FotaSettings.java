// Stand-in for the Lorvevel SDK's firmware-update request (sdk.api.ota): type, single or dual
// target, the bin file of each side, battery threshold and foreground/background mode.
package com.lorvevel.sdk.api.ota;

public class FotaSettings {
    public enum FotaTargetEnum { Single, Dual }

    public enum FotaTypeEnum { Typical, SpecialUpgrade }

    public enum FotaModeEnum { Background, Adaptive }

    private final FotaTypeEnum mType;
    private final FotaTargetEnum mTarget;
    private final String mLeftBinFilePath;
    private final String mRightBinFilePath;
    private boolean mBackgroundFOTA = true;
    private int mBatteryLevelThrd;
    private FotaModeEnum mFotaMode = FotaModeEnum.Background;
    private int mPartialReadFlashLengthKB;

    public FotaSettings(FotaTypeEnum type, FotaTargetEnum target, String leftBinFilePath, String rightBinFilePath) {
        mType = type;
        mTarget = target;
        mLeftBinFilePath = leftBinFilePath;
        mRightBinFilePath = rightBinFilePath;
    }

    public FotaTypeEnum getFotaType() {
        return mType;
    }

    public FotaTargetEnum getFotaTarget() {
        return mTarget;
    }

    public String getLeftBinFilePath() {
        return mLeftBinFilePath;
    }

    public String getRightBinFilePath() {
        return mRightBinFilePath;
    }

    public boolean isBackgroundFOTA() {
        return mBackgroundFOTA;
    }

    public void setBackgroundFOTA(boolean background) {
        mBackgroundFOTA = background;
        mFotaMode = background ? FotaModeEnum.Background : FotaModeEnum.Adaptive;
    }

    public FotaModeEnum getFotaMode() {
        return mFotaMode;
    }

    public int getBatteryLevelThrd() {
        return mBatteryLevelThrd;
    }

    public void setBatteryLevelThrd(int level) {
        mBatteryLevelThrd = level;
    }

    public int getPartialReadFlashLengthKB() {
        return mPartialReadFlashLengthKB;
    }
}
