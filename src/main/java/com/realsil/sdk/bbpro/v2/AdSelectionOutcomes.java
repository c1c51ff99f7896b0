/*
 * Returns a fresh AdSelectionFromOutcomesConfig.Builder on each call; the caller must set its
 * fields before building.
 */
package com.realsil.sdk.bbpro.v2;

import android.adservices.adselection.AdSelectionFromOutcomesConfig;

public final class AdSelectionOutcomes {
    public static AdSelectionFromOutcomesConfig.Builder createOutcomesConfigBuilder() {
        return new AdSelectionFromOutcomesConfig.Builder();
    }
}
