/*
 * Returns a fresh, unconfigured AdSelectionConfig.Builder on each call, for the caller to fill in.
 */
package com.realsil.sdk.bbpro.v2;

import android.adservices.adselection.AdSelectionConfig;

public final class AdSelectionConfigs {
    public static AdSelectionConfig.Builder createConfigBuilder() {
        return new AdSelectionConfig.Builder();
    }
}
