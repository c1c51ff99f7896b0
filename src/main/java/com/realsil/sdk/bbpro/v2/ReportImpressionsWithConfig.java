/*
 * Builds a ReportImpressionRequest directly from an ad selection id together with the
 * AdSelectionConfig used for that selection, with no builder step.
 */
package com.realsil.sdk.bbpro.v2;

import android.adservices.adselection.AdSelectionConfig;
import android.adservices.adselection.ReportImpressionRequest;

public final class ReportImpressionsWithConfig {
    public static ReportImpressionRequest createImpressionRequest(long adSelectionId, AdSelectionConfig adSelectionConfig) {
        return new ReportImpressionRequest(adSelectionId, adSelectionConfig);
    }
}
