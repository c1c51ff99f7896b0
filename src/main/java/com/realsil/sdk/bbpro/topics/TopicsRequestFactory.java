package com.realsil.sdk.bbpro.topics;

import android.adservices.topics.GetTopicsRequest;

public final class TopicsRequestFactory {
    /**
     * Creates a new builder for {@link GetTopicsRequest}.
     */
    public static GetTopicsRequest.Builder createTopicsRequestBuilder() {
        // Returns a fresh builder on each call, so callers never share state.
        return new GetTopicsRequest.Builder();
    }
}
