// Stand-in for the Lorvevel SDK's PEQ curve (libpeq.model): the bands, master gain and auto rescale.
package com.lorvevel.libpeq.model;

import java.util.Arrays;
import java.util.List;

public class PeqUiDataStru {
    private final List<PeqBandInfo> mPeqBandInfoList;
    private float mMasterGain;
    private int mAutoRescale;

    public PeqUiDataStru(PeqBandInfo[] bands) {
        mPeqBandInfoList = Arrays.asList(bands);
    }

    public List<PeqBandInfo> getPeqBandInfoList() {
        return mPeqBandInfoList;
    }

    public float getMasterGain() {
        return mMasterGain;
    }

    public void setMasterGain(float gain) {
        mMasterGain = gain;
    }

    public void setAutoRescale(int autoRescale) {
        mAutoRescale = autoRescale;
    }
}
