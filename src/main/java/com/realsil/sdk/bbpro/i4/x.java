package com.realsil.sdk.bbpro.i4;

import com.blankj.utilcode.util.ScreenUtils;

/** Short name of utilcode's ScreenUtils. */
public final class x {
    private x() {
    }

    public static int b() {
        return ScreenUtils.getScreenHeight();
    }

    public static int c() {
        return ScreenUtils.getScreenWidth();
    }
}
