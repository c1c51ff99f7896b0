// Stand-in for the Lorvevel SDK's file-system version info (sdk.api.ota): left and right bud.
package com.lorvevel.sdk.api.ota;

public class RofsInfo {
    private final String mLeftVersion;
    private final String mRightVersion;

    public RofsInfo(String leftVersion, String rightVersion) {
        mLeftVersion = leftVersion;
        mRightVersion = rightVersion;
    }

    public String getLeftVersion() {
        return mLeftVersion;
    }

    public String getRightVersion() {
        return mRightVersion;
    }
}
