// Stand-in for the Lorvevel SDK's firmware info (sdk.api.ota): left and right bud versions, flash
// size and whether the file system waits to be updated.
package com.lorvevel.sdk.api.ota;

public class FotaInfo {
    public enum FlashSizeEnum { FLASH_2M, FLASH_4M }

    private final String mLeftVersion;
    private final String mRightVersion;
    private FlashSizeEnum mFlashSize = FlashSizeEnum.FLASH_4M;
    private boolean mReadyToUpdateFileSystem;

    public FotaInfo(String leftVersion, String rightVersion) {
        mLeftVersion = leftVersion;
        mRightVersion = rightVersion;
    }

    public FotaInfo(String leftVersion, String rightVersion, FlashSizeEnum flashSize, boolean readyToUpdateFileSystem) {
        this(leftVersion, rightVersion);
        mFlashSize = flashSize;
        mReadyToUpdateFileSystem = readyToUpdateFileSystem;
    }

    public String getLeftVersion() {
        return mLeftVersion;
    }

    public String getRightVersion() {
        return mRightVersion;
    }

    public FlashSizeEnum getFlashSize() {
        return mFlashSize;
    }

    public boolean isReadyToUpdateFileSystem() {
        return mReadyToUpdateFileSystem;
    }
}
