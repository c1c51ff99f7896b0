/*
 * Returns a fresh PersistAdSelectionResultRequest.Builder on each call; the caller must set its
 * fields before building.
 */
package com.realsil.sdk.bbpro.v2;

import android.adservices.adselection.PersistAdSelectionResultRequest;

public final class AdSelectionPersists {
    public static PersistAdSelectionResultRequest.Builder createPersistBuilder() {
        return new PersistAdSelectionResultRequest.Builder();
    }
}
