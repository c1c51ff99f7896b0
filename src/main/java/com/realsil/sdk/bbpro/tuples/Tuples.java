package com.realsil.sdk.bbpro.tuples;

import kotlin.Pair;

/** Short name of kotlin.TuplesKt. */
public final class Tuples {
    private Tuples() {
    }

    public static <A, B> Pair<A, B> to(A first, B second) {
        return new Pair<>(first, second);
    }
}
