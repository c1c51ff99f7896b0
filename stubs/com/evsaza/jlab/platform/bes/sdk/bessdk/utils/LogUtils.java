// Stand-in for the BES SDK's log writer.
package com.evsaza.jlab.platform.bes.sdk.bessdk.utils;

import android.util.Log;

public class LogUtils {
    public static void writeLog(String tag, String msg) {
        Log.i(tag, msg);
    }
}
