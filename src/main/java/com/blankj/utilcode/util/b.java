package com.blankj.utilcode.util;

/** Short name the code uses for AppUtils. */
public final class b {
    public static boolean g() { return AppUtils.isAppDebug(); }
    public static String e() { return AppUtils.getAppVersionName(); }
    public static void j(boolean isKillProcess) { AppUtils.relaunchApp(isKillProcess); }
    public static void i() { AppUtils.relaunchApp(); }
}
