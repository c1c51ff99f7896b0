// Stand-in for the Lorvevel SDK's hearing-aid data (sdk.api.message): one bud's user EQ, overall gain and gain per frequency.
package com.lorvevel.sdk.api.message;

import java.util.HashMap;

public class LorvevelHaUserEQPayload {
    private final int mOverall;
    private final HashMap<Integer, Integer> mBands;

    public LorvevelHaUserEQPayload(int overall, HashMap<Integer, Integer> bands) {
        mOverall = overall;
        mBands = bands;
    }

    public int getOverall() {
        return mOverall;
    }

    public HashMap<Integer, Integer> getBands() {
        return mBands;
    }
}
