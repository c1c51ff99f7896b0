package com.realsil.sdk.bbpro.functions2;

import com.realsil.sdk.bbpro.hf.b;

/**
 * invoke takes one argument of type P1 and returns R.
 */
public interface Function1<P1, R> extends b<R> {
    R invoke(P1 p1);
}
