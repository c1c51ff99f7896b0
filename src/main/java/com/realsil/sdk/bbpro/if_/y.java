package com.realsil.sdk.bbpro.if_;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

/** Short name of kotlin.collections.CollectionsKt (the members the code calls). */
public final class y {
    private y() {
    }

    public static byte[] B0(Collection<Byte> bytes) {
        return CollectionsKt.toByteArray(bytes);
    }

    public static <T> List<T> F0(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    public static <T> List<T> H0(Collection<? extends T> items) {
        return CollectionsKt.toMutableList(items);
    }
}
