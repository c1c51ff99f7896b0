/*
 * Returns a new, unconfigured JoinCustomAudienceRequest builder from the Android ad services API
 * on each call.
 */
package com.realsil.sdk.bbpro.audience;

import android.adservices.customaudience.JoinCustomAudienceRequest;

public final class JoinBuilders {
    public static JoinCustomAudienceRequest.Builder newJoinBuilder() {
        return new JoinCustomAudienceRequest.Builder();
    }
}
