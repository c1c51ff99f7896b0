package com.realsil.sdk.bbpro.gesture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeviceNameFormatter {
    @NotNull
    public static final DeviceNameFormatter INSTANCE = new DeviceNameFormatter();

    /**
     * Known product ids get a display prefix and 94601 becomes "A946-01"; null gives "", any other
     * string is returned unchanged.
     */
    @NotNull
    public final String formatDeviceName(@Nullable String str) {
        return str != null ? str.equals("817") ? "BT-".concat(str) : str.equals("818") ? "BT-".concat(str) : str.equals("1210") ? "BT-".concat(str) : str.equals("2036") ? "TWS-".concat(str) : str.equals("94601") ? "A946-01" : str : str == null ? "" : str;
    }
}
