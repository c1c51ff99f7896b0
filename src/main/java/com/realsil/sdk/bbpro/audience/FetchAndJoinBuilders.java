/*
 * Creates a new FetchAndJoinCustomAudienceRequest builder seeded with the given Uri, which the
 * caller configures further; every call returns a separate builder.
 */
package com.realsil.sdk.bbpro.audience;

import android.adservices.customaudience.FetchAndJoinCustomAudienceRequest;
import android.net.Uri;

public final class FetchAndJoinBuilders {
    public static FetchAndJoinCustomAudienceRequest.Builder newFetchAndJoinBuilder(Uri uri) {
        return new FetchAndJoinCustomAudienceRequest.Builder(uri);
    }
}
