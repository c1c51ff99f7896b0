/*
 * Generic three-argument function type whose invoke maps P1, P2, P3 to R.
 */
package com.realsil.sdk.bbpro.functions2;

import kotlin.Function;

public interface Function3<P1, P2, P3, R> extends Function<R> {
    R invoke(P1 p1, P2 p2, P3 p3);
}
