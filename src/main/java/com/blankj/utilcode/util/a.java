package com.blankj.utilcode.util;

import android.app.Activity;

/** Short name the code uses for ActivityUtils. */
public final class a {
    public static Activity d() { return ActivityUtils.getTopActivity(); }
    public static void a(Class<? extends Activity> clz) { ActivityUtils.finishActivity(clz); }
}
