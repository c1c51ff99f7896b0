package com.blankj.utilcode.util;

/** Short name the code uses for BarUtils. */
public final class f {
    public static boolean j() { return BarUtils.isSupportNavBar(); }
}
