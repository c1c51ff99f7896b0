package com.blankj.utilcode.util;

import android.app.Application;

/** Short name the code uses for Utils. */
public final class g {
    public static Application a() { return Utils.getApp(); }
    public static void b(Application app) { Utils.init(app); }
}
