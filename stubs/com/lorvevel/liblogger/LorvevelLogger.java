// Stand-in for the Lorvevel SDK's logger (liblogger): writes to android.util.Log at or above a level.
package com.lorvevel.liblogger;

import android.util.Log;

public class LorvevelLogger {
    private static final LorvevelLogger gInstance = new LorvevelLogger();
    private int mLevel = Log.DEBUG;

    public static LorvevelLogger getInstance() {
        return gInstance;
    }

    public void setLogLevel(int level) {
        mLevel = level;
    }

    public void d(String tag, String msg) {
        if (mLevel <= Log.DEBUG) Log.d(tag, msg);
    }

    public void i(String tag, String msg) {
        if (mLevel <= Log.INFO) Log.i(tag, msg);
    }

    public void e(String tag, String msg) {
        if (mLevel <= Log.ERROR) Log.e(tag, msg);
    }

    public void e(Throwable t) {
        if (mLevel <= Log.ERROR) Log.e("Lorvevel", Log.getStackTraceString(t));
    }
}
