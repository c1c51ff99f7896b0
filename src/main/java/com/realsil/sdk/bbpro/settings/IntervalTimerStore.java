/*
 * Reads and writes per-device interval timer settings in the SPUtils store named intervalTimer,
 * keying each value by the address string. A repeat count sits under address_repeat_count, and
 * each interval index has its own seconds and minutes keys. Getters and setters build the same
 * key, so changing the format on one side only would leave saved values unread.
 */
package com.realsil.sdk.bbpro.settings;

import com.blankj.utilcode.util.LogUtils;
import kotlin.jvm.internal.Intrinsics;
import com.blankj.utilcode.util.SPUtils;

import org.jetbrains.annotations.NotNull;

public final class IntervalTimerStore {
    @NotNull
    public static final IntervalTimerStore INSTANCE = new IntervalTimerStore();

    public final int getRepeatCount(@NotNull String address) {
        Intrinsics.checkNotNullParameter(address, "address");
        // Default 5 when nothing has been saved for this address.
        return SPUtils.getInstance("intervalTimer").getInt(address + "_repeat_count", 5);
    }

    public final int getIntervalSecond(@NotNull String address, int intervalIndex) {
        Intrinsics.checkNotNullParameter(address, "address");
        // Example: address "AA" with index 2 reads key "AA_2_second", default 10; index 0 defaults
        // to 20 instead.
        return SPUtils.getInstance("intervalTimer").getInt(address + "_" + intervalIndex + "_second", intervalIndex == 0 ? 20 : 10);
    }

    public final int getIntervalMinute(@NotNull String address, int intervalIndex) {
        Intrinsics.checkNotNullParameter(address, "address");
        // Minutes default to 0 for every index.
        return SPUtils.getInstance("intervalTimer").getInt(address + "_" + intervalIndex + "_minute", 0);
    }

    public final void saveRepeatCount(@NotNull String address, int repeatCount) {
        Intrinsics.checkNotNullParameter(address, "address");
        SPUtils.getInstance("intervalTimer").put(address + "_repeat_count", repeatCount);
    }

    public final void saveIntervalSecond(@NotNull String address, int intervalIndex, int seconds) {
        Intrinsics.checkNotNullParameter(address, "address");
        SPUtils.getInstance("intervalTimer").put(address + "_" + intervalIndex + "_second", seconds);
    }

    public final void saveIntervalMinute(@NotNull String address, int intervalIndex, int minutes) {
        Intrinsics.checkNotNullParameter(address, "address");
        LogUtils.d("saveMinute:" + intervalIndex);
        SPUtils.getInstance("intervalTimer").put(address + "_" + intervalIndex + "_minute", minutes);
    }
}
