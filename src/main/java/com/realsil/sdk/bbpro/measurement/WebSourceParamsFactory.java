/*
 * Returns a new WebSourceParams.Builder on each call, passing the given registration URI straight
 * to its constructor.
 */
package com.realsil.sdk.bbpro.measurement;

import android.adservices.measurement.WebSourceParams;
import android.net.Uri;

public final class WebSourceParamsFactory {

    public static WebSourceParams.Builder create(Uri registrationUri) {
        return new WebSourceParams.Builder(registrationUri);
    }
}
