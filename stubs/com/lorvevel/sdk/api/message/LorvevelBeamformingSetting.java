// Stand-in for the Lorvevel SDK's beamforming setting (sdk.api.message): beamforming and its mode
// control switch.
package com.lorvevel.sdk.api.message;

public class LorvevelBeamformingSetting {
    private final boolean mBeamformingOnOff;
    private final boolean mModeControlOnOff;

    public LorvevelBeamformingSetting(boolean beamformingOnOff, boolean modeControlOnOff) {
        mBeamformingOnOff = beamformingOnOff;
        mModeControlOnOff = modeControlOnOff;
    }

    public boolean getBeamformingOnOff() {
        return mBeamformingOnOff;
    }

    public boolean getbeamformingModeControlOnOff() {
        return mModeControlOnOff;
    }
}
