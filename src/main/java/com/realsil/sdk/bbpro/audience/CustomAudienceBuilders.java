/*
 * Returns a new Android ad services CustomAudience builder on every call, unconfigured.
 */
package com.realsil.sdk.bbpro.audience;

import android.adservices.customaudience.CustomAudience;

public final class CustomAudienceBuilders {
    public static CustomAudience.Builder newCustomAudienceBuilder() {
        return new CustomAudience.Builder();
    }
}
