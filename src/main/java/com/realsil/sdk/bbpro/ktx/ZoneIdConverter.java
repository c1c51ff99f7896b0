/*
 * Declares a ValueAdapter from Object to ZoneId with a static applyZoneId that takes a converter
 * and a zone.
 */
package com.realsil.sdk.bbpro.ktx;

import com.realsil.sdk.bbpro.adapter.ValueAdapter;

import java.time.ZoneId;

public final class ZoneIdConverter implements ValueAdapter<Object, ZoneId> {
    public static final void applyZoneId(ZoneIdConverter zoneIdConverter, ZoneId zoneId) {
        throw null;
    }
}
