package com.blankj.utilcode.util;

/** Short name the code uses for PathUtils. */
public final class w_2 {
    public static String b() { return PathUtils.getExternalStoragePath(); }
}
