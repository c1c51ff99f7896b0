package com.blankj.utilcode.util;

/** Short name the code uses for LogUtils. */
public final class s_2 {
    public static void v(Object... contents) { LogUtils.d(contents); }
    public static void l(Object... contents) { LogUtils.e(contents); }
}
