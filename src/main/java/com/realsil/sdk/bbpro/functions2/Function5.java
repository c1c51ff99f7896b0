/*
 * Generic five-parameter function type; declares no method beyond extending kotlin.Function.
 */
package com.realsil.sdk.bbpro.functions2;

import kotlin.Function;

public interface Function5<P1, P2, P3, P4, P5, R> extends Function<R> {

}
