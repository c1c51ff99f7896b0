/*
 * Callable whose call returns a result without declaring a checked exception.
 */
package com.realsil.sdk.bbpro.queue;

import java.util.concurrent.Callable;

public interface ResultCallable<T> extends Callable<T> {

    @Override
    T call();
}
