package com.realsil.sdk.bbpro.ota;

import android.content.Context;

/** Stands in for the Jieli OTA SDK's OTAManager under the second name OtaViewJL uses; all work is OTAManager's. */
public class OtaManager extends OTAManager {
    public OtaManager(Context context) {
        super(context);
    }
}
