/*
 * Returns a new, unconfigured DeletionRequest.Builder from Android's measurement API on each call.
 */
package com.realsil.sdk.bbpro.measurement;

import android.adservices.measurement.DeletionRequest;

public final class DeletionRequestFactory {

    public static DeletionRequest.Builder create() {
        return new DeletionRequest.Builder();
    }
}
