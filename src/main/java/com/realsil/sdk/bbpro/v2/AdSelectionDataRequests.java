/*
 * Returns a fresh GetAdSelectionDataRequest.Builder on each call; all fields are set by the
 * caller.
 */
package com.realsil.sdk.bbpro.v2;

import android.adservices.adselection.GetAdSelectionDataRequest;

public final class AdSelectionDataRequests {
    public static GetAdSelectionDataRequest.Builder createDataRequestBuilder() {
        return new GetAdSelectionDataRequest.Builder();
    }
}
