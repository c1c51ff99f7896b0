package com.blankj.utilcode.util;

import android.content.Context;

import java.util.Locale;

/** Short name the code uses for LanguageUtils. */
public final class c {
    public static void c(Locale locale, boolean isRelaunchApp) { LanguageUtils.applyLanguage(locale, isRelaunchApp); }
    public static Context e(Context context) { return LanguageUtils.attachBaseContext(context); }
}
