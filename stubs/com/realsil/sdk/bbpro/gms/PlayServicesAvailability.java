// Stand-in for Google Play services' availability check (the device's Play services are not
// rebuilt here): 0 (success) when the device has the Play services package installed, else 1
// (service missing).
package com.realsil.sdk.bbpro.gms;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PlayServicesAvailability {
    private static final PlayServicesAvailability INSTANCE = new PlayServicesAvailability();

    public static PlayServicesAvailability getInstance() {
        return INSTANCE;
    }

    public int checkAvailability(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
