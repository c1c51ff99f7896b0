// Stand-in for the Lorvevel SDK's hearing-aid data (sdk.api.message): a mode's switches (MFA, low cut, NR, beamforming, INR) and NR level.
package com.lorvevel.sdk.api.message;

public class LorvevelHaSpecificModeTable {
    private final int mIndex;
    private final boolean[] mBits;
    private final int mNRLevel;

    public LorvevelHaSpecificModeTable(int index, boolean leftMfa, boolean rightMfa, boolean leftLowCut, boolean rightLowCut,
                                       boolean nr, int nrLevel, boolean beamforming, boolean leftInr, boolean rightInr) {
        mIndex = index;
        mBits = new boolean[]{leftMfa, rightMfa, leftLowCut, rightLowCut, nr, beamforming, leftInr, rightInr};
        mNRLevel = nrLevel;
    }

    public int getIndex() {
        return mIndex;
    }

    public boolean getLeftMFAOnOff() {
        return mBits[0];
    }

    public boolean getRightMFAOnOff() {
        return mBits[1];
    }

    public boolean getLeftLowCutOnOff() {
        return mBits[2];
    }

    public boolean getRightLowCutOnOff() {
        return mBits[3];
    }

    public boolean getNROnOff() {
        return mBits[4];
    }

    public boolean getBeamformingOnOff() {
        return mBits[5];
    }

    public boolean getLeftInrOnOff() {
        return mBits[6];
    }

    public boolean getRightInrOnOff() {
        return mBits[7];
    }

    public int getNRLevel() {
        return mNRLevel;
    }
}
