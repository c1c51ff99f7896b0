package com.realsil.sdk.bbpro.view;

import com.blankj.utilcode.util.LogUtils;

/** Short name of utilcode's LogUtils, as com.blankj.utilcode.util.d. */
public final class d {
    private d() {
    }

    public static void v(Object... contents) {
        LogUtils.d(contents);
    }

    public static void l(Object... contents) {
        LogUtils.e(contents);
    }
}
