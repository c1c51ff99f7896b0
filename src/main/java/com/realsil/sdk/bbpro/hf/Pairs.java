package com.realsil.sdk.bbpro.hf;

import kotlin.Pair;

/** Short name of kotlin.TuplesKt.to. */
public final class Pairs {
    private Pairs() {
    }

    public static <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<>(first, second);
    }
}
