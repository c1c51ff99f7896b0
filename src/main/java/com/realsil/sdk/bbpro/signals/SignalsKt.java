/*
 * Returns a new, unbuilt UpdateSignalsRequest.Builder for the given Uri, so build must still be
 * called on it.
 */
package com.realsil.sdk.bbpro.signals;

import android.adservices.signals.UpdateSignalsRequest;
import android.net.Uri;

public final class SignalsKt {
    public static UpdateSignalsRequest.Builder newSignalsBuilder(Uri uri) {
        return new UpdateSignalsRequest.Builder(uri);
    }
}
