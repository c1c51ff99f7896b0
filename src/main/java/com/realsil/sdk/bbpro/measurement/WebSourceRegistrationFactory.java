/*
 * Returns a new WebSourceRegistrationRequest.Builder on each call, passing the list of web source
 * parameters and the top-origin URI unchanged to the builder's constructor, which handles any
 * checks on them.
 */
package com.realsil.sdk.bbpro.measurement;

import android.adservices.measurement.WebSourceParams;
import android.adservices.measurement.WebSourceRegistrationRequest;
import android.net.Uri;

import java.util.List;

public final class WebSourceRegistrationFactory {

    public static WebSourceRegistrationRequest.Builder create(List<WebSourceParams> sourceRegistrationRequest, Uri topOriginUri) {
        return new WebSourceRegistrationRequest.Builder(sourceRegistrationRequest, topOriginUri);
    }
}
