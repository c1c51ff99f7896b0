// Stands in for the Awha (com.jalbetix) SDK's firmware-build check: the number's last three
// digits are the build (e.g. 40309282 is build 282).
package com.jalbetix.ota.util;

public class VersionCheckUtil {
    public static boolean is279(int ver) {
        return ver % 1000 == 279;
    }

    public static boolean is281(int ver) {
        return ver % 1000 == 281;
    }
}
