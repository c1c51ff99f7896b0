/*
 * Returns a new, unconfigured LeaveCustomAudienceRequest builder from the Android ad services API
 * on each call.
 */
package com.realsil.sdk.bbpro.audience;

import android.adservices.customaudience.LeaveCustomAudienceRequest;

public final class LeaveBuilders {
    public static LeaveCustomAudienceRequest.Builder newLeaveBuilder() {
        return new LeaveCustomAudienceRequest.Builder();
    }
}
