package com.realsil.sdk.bbpro.functions2;

import com.realsil.sdk.bbpro.hf.b;

/**
 * invoke takes four arguments, P1 to P4, and returns R.
 */
public interface Function4<P1, P2, P3, P4, R> extends b<R> {
    R invoke(P1 p1, P2 p2, P3 p3, P4 p4);
}
