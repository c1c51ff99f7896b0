/*
 * Generic function type whose invoke takes no arguments and returns R.
 */
package com.realsil.sdk.bbpro.functions2;

import kotlin.Function;

public interface NoArgFunction<R> extends Function<R> {
    R invoke();
}
