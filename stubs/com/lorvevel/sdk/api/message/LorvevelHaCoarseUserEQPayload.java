// Stand-in for the Lorvevel SDK's hearing-aid data (sdk.api.message): one bud's coarse user EQ, overall gain and bands.
package com.lorvevel.sdk.api.message;

public class LorvevelHaCoarseUserEQPayload {
    private final int mOverall;
    private final LorvevelHaEQBand[] mBands;

    public LorvevelHaCoarseUserEQPayload(int overall, LorvevelHaEQBand[] bands) {
        mOverall = overall;
        mBands = bands;
    }

    public int getOverall() {
        return mOverall;
    }

    public LorvevelHaEQBand[] getBands() {
        return mBands;
    }
}
