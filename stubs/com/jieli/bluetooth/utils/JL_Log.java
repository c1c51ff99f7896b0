package com.jieli.bluetooth.utils;

import android.content.Context;

/** Stands in for the Jieli RCSP SDK's JL_Log: the SDK's log switches (logcat only here). */
public class JL_Log {
    private static String tagPrefix = "";
    private static boolean log;

    public static void setTagPrefix(String prefix) {
        tagPrefix = prefix;
    }

    public static void configureLog(Context context, boolean isLog, boolean saveFile) {
        log = isLog;
    }

    public static void d(String tag, String msg) {
        if (log) android.util.Log.d(tagPrefix + tag, msg);
    }
}
