package com.realsil.sdk.bbpro.functions2;

import com.realsil.sdk.bbpro.hf.b;

/**
 * invoke takes no arguments and returns a value of type R.
 */
public interface NoArgFunction<R> extends b<R> {
    R invoke();
}
