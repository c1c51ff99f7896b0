// Stand-in for the Lorvevel SDK's hearing-aid data (sdk.api.message): the coarse user EQ as read from the device.
package com.lorvevel.sdk.api.message;

public class LorvevelHaCoarseUserEQInfo {
    private final LorvevelHaCoarseUserEQSetting mSetting;

    public LorvevelHaCoarseUserEQInfo(LorvevelHaCoarseUserEQSetting setting) {
        mSetting = setting;
    }

    public LorvevelHaCoarseUserEQSetting getCoarseUserEQ() {
        return mSetting;
    }
}
