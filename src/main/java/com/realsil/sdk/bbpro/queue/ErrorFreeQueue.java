/*
 * Queue whose poll declares no checked exception, unlike SimpleQueue's.
 */
package com.realsil.sdk.bbpro.queue;

public interface ErrorFreeQueue<T> extends SimpleQueue<T> {

    @Override
    T poll();

}
