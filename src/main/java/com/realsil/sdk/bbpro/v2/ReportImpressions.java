/*
 * Wraps a single ad selection id in a new ReportImpressionRequest, built directly without a
 * builder.
 */
package com.realsil.sdk.bbpro.v2;

import android.adservices.adselection.ReportImpressionRequest;

public final class ReportImpressions {
    public static ReportImpressionRequest createImpressionRequest(long adSelectionId) {
        return new ReportImpressionRequest(adSelectionId);
    }
}
