package com.blankj.utilcode.util;

/** Short name the code uses for LogUtils. */
public final class d {
    public static void v(Object... contents) { LogUtils.d(contents); }
    public static void l(Object... contents) { LogUtils.e(contents); }
    public static void j(Object... contents) { LogUtils.i(contents); }
    public static void L(Object... contents) { LogUtils.w(contents); }
    public static void M(Object... contents) { LogUtils.v(contents); }
}
