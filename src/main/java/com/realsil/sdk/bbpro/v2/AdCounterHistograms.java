/*
 * Starts an UpdateAdCounterHistogramRequest.Builder by passing the ad selection id, ad event type
 * and ad tech identifier straight to its constructor, leaving the build step to the caller.
 */
package com.realsil.sdk.bbpro.v2;

import android.adservices.adselection.UpdateAdCounterHistogramRequest;
import android.adservices.common.AdTechIdentifier;

public final class AdCounterHistograms {
    public static UpdateAdCounterHistogramRequest.Builder createHistogramBuilder(long adSelectionId, int adEventType, AdTechIdentifier adTechIdentifier) {
        return new UpdateAdCounterHistogramRequest.Builder(adSelectionId, adEventType, adTechIdentifier);
    }
}
