/*
 * Returns a new WebTriggerRegistrationRequest.Builder on each call, passing the list of web
 * trigger parameters and the destination URI unchanged to the builder's constructor, which handles
 * any checks on them.
 */
package com.realsil.sdk.bbpro.measurement;

import android.adservices.measurement.WebTriggerParams;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.net.Uri;

import java.util.List;

public final class WebTriggerRegistrationFactory {

    public static WebTriggerRegistrationRequest.Builder create(List<WebTriggerParams> triggerRegistrationRequest, Uri destination) {
        return new WebTriggerRegistrationRequest.Builder(triggerRegistrationRequest, destination);
    }
}
