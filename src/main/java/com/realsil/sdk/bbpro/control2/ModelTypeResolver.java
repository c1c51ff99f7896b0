/*
 * Maps a device's pid and vendor id strings to a small integer type code, with 0 when nothing
 * matches. Vendor id "1602" is checked first and overrides the pid tables. Any other pid goes
 * through two lookup switches in turn.
 */
package com.realsil.sdk.bbpro.control2;

import com.blankj.utilcode.util.LogUtils;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ModelTypeResolver {

    @NotNull
    public static final ModelTypeResolver INSTANCE = new ModelTypeResolver();

    public static int resolveDeviceType(@Nullable String pid, @Nullable String vendorId) {

        // This runs before the null test, and areEqual is null-safe, so a null pid with this
        // vendor yields 0.
        if(Intrinsics.areEqual(vendorId,"1602")) {

            LogUtils.e("蓝汛设备");
            return Intrinsics.areEqual(pid,"1") ? 7:0;
        }

        if(pid ==null){
            return 0;
        }

        // Reached only with a non-null pid, since switching on a null String throws; for example
        // "4004" returns 5 here.
        switch (pid){
            case "0805" , "1003" , "1008",  "4004",
                 "4009":
                return 5;
            case "1210", "2036", "94601":
                return 2;
            case "19785":
                return 4;
        }


        return switch (pid) {
            case "1","2","3","4","5","6","8","40","41","48","51", "80" -> 1;
            case "RTK00", "RTK13", "RTK30", "RTK43" -> 3;
            case "17", "18", "19", "20","21","22","23","24" , "33", "34", "35", "36", "37", "38", "39", "54", "55",
                    "56", "67", "68", "69", "71", "72", "73" -> 1;
            case "817", "818" -> 2;
            default -> 0;
        };
    }

}
