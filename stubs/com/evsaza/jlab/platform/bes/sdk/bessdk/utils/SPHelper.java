// Stand-in for the BES SDK's preference helper: a value from the app's shared preferences, or the default.
package com.evsaza.jlab.platform.bes.sdk.bessdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPHelper {
    public static Object getPreference(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("bes_sdk", Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Integer) return sp.getInt(key, (Integer) defaultValue);
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
