package com.blankj.utilcode.util;

/** Short name the code uses for ScreenUtils. */
public final class d0 {
    public static int c() { return ScreenUtils.getScreenWidth(); }
}
