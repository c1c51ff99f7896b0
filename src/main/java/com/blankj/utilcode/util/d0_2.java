package com.blankj.utilcode.util;

/** Short name the code uses for ScreenUtils. */
public final class d0_2 {
    public static int b() { return ScreenUtils.getScreenWidth(); }
}
