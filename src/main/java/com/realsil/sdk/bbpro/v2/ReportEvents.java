/*
 * Starts a ReportEventRequest.Builder by passing the ad selection id, event key, event data and
 * reporting destinations straight to its constructor.
 */
package com.realsil.sdk.bbpro.v2;

import android.adservices.adselection.ReportEventRequest;

public final class ReportEvents {
    public static ReportEventRequest.Builder createReportEventBuilder(long adSelectionId, String eventKey, String eventData, int reportingDestinations) {
        return new ReportEventRequest.Builder(adSelectionId, eventKey, eventData, reportingDestinations);
    }
}
