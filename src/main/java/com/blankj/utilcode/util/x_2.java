package com.blankj.utilcode.util;

/** Short name the code uses for PermissionUtils. */
public final class x_2 {
    public static boolean e(String... permissions) { return PermissionUtils.isGranted(permissions); }
}
