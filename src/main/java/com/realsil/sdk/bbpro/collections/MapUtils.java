package com.realsil.sdk.bbpro.collections;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Short name of kotlin.collections.MapsKt. */
public final class MapUtils {
    private MapUtils() {
    }

    public static <K, V> Map<K, V> mapOf(Pair<? extends K, ? extends V> pair) {
        return MapsKt.mapOf(pair);
    }
}
