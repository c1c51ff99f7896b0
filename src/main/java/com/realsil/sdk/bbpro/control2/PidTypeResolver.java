/*
 * Classifies devices into integer groups, either by pid plus vendor id or by exact device name.
 * Both methods are stateless static lookups, and input that matches nothing falls to a default of
 * 1 rather than an error.
 */
package com.realsil.sdk.bbpro.control2;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PidTypeResolver {

    @NotNull
    public static final PidTypeResolver INSTANCE = new PidTypeResolver();

    public static int resolveCategory(@NotNull String pid, @Nullable String vendorId) {
        // Fails fast on a null pid, so the switches below never see null.
        Intrinsics.checkNotNullParameter(pid, "pid");
        
        // Vendor "1602" bypasses the pid tables: pid "1" gives 0 and any other pid gives -1.
        if (Intrinsics.areEqual(vendorId, "1602")) {
            if (Intrinsics.areEqual(pid, "1")) {
                return 0;   
            }else {
                return -1;
            }
        }else {

            switch (pid) {
                case "3", "4004", "4009", "18", "19", "17",
                        "20", "35", "36", "71" -> {
                    return 0;
                }

            }

            // Example: pid "38" with another vendor misses the first switch and yields 3, while
            // "99" yields the default 1.
            return switch (pid) {
                case "39", "38", "37", "68", "40", "51" -> 3;
                default -> 1;
            };
        }

    }
    
    public static int resolveProductGroup(@NotNull String name){
        Intrinsics.checkNotNullParameter(name, "name");
        
        // Matching is exact and case-sensitive, so a name that differs only in letter case or
        // spacing falls through to 1.
        if (name.equals("JLab Epic Party") || 
                name.equals("JLab GO Party") || 
                name.equals("JLab JBuds Party") ||
                name.equals("JLab Pop Party") ||
                name.equals("JLab GO Soundbar")) {
            return 3;
        } else if (name.equals("JLab Epic Work ANC") || 
                name.equals("JLab Rewind 2") ||
                name.equals("JLab Studio+") ||
                name.equals("JLab Epic Lux Lab Edition")||
                name.equals("JLab Go Work 2")||
                name.equals("JLab JBuds Open Headphone")||
                name.equals("JLab Studio 2")||
                name.equals("JLab JBuds Lux ANC")||
                name.equals("JLab Studio Pro+")||
                name.equals("JLab Go Lux ANC")) {
            return 0;
        }
        
        return 1;
    }

}
