/*
 * Base class for Flowable operators that keep one upstream Flowable, rejecting a null source at
 * construction.
 */
package com.realsil.sdk.bbpro.rx;

import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.Flowable;

public abstract class UpstreamOperator<T, R> extends Flowable<R> {
    public final Flowable<T> source;

    public UpstreamOperator(Flowable<T> flowable) {
        this.source = ObjectHelper.requireNonNull(flowable, "source is null");
    }
}
