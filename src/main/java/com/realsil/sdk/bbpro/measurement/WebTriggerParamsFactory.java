/*
 * Returns a new WebTriggerParams.Builder on each call, passing the given registration URI straight
 * to its constructor.
 */
package com.realsil.sdk.bbpro.measurement;

import android.adservices.measurement.WebTriggerParams;
import android.net.Uri;

public final class WebTriggerParamsFactory {

    public static WebTriggerParams.Builder create(Uri registrationUri) {
        return new WebTriggerParams.Builder(registrationUri);
    }
}
