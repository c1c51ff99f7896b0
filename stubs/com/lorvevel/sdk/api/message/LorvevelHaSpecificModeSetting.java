// Stand-in for the Lorvevel SDK's hearing-aid data (sdk.api.message): a mode slot: index, its table and whether it is in use.
package com.lorvevel.sdk.api.message;

public class LorvevelHaSpecificModeSetting {
    private final int mIndex;
    private final LorvevelHaSpecificModeTable mTable;
    private final int mStatus;

    public LorvevelHaSpecificModeSetting(int index, LorvevelHaSpecificModeTable table, int status) {
        mIndex = index;
        mTable = table;
        mStatus = status;
    }

    public int getIndex() {
        return mIndex;
    }

    public LorvevelHaSpecificModeTable getTable() {
        return mTable;
    }

    public int getStatus() {
        return mStatus;
    }
}
