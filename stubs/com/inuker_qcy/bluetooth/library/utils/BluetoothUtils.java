// Stand-in for the QCY BLE library (com.inuker_qcy): written from QCYHeadsetClient's calls.
package com.inuker_qcy.bluetooth.library.utils;

import android.content.Context;
import android.content.Intent;

public class BluetoothUtils {
    static Context sContext;

    public static void setContext(Context context) { sContext = context.getApplicationContext(); }

    public static void sendBroadcast(Intent intent) {
        if (sContext != null) sContext.sendBroadcast(intent);
    }
}
