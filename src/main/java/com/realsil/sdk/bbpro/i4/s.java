package com.realsil.sdk.bbpro.i4;

import com.blankj.utilcode.util.PermissionUtils;

/** Short name of utilcode's PermissionUtils.isGranted. */
public final class s {
    private s() {
    }

    public static boolean e(String... permissions) {
        return PermissionUtils.isGranted(permissions);
    }
}
