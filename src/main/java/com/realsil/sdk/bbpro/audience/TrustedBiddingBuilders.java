/*
 * Returns a new, unconfigured TrustedBiddingData builder from the Android ad services API on each
 * call.
 */
package com.realsil.sdk.bbpro.audience;

import android.adservices.customaudience.TrustedBiddingData;

public final class TrustedBiddingBuilders {
    public static TrustedBiddingData.Builder newTrustedBiddingBuilder() {
        return new TrustedBiddingData.Builder();
    }
}
