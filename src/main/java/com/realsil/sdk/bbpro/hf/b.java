package com.realsil.sdk.bbpro.hf;

/** Short name of kotlin.Function. */
public interface b<R> extends kotlin.Function<R> {
}
