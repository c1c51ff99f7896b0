package com.realsil.sdk.bbpro.queue;

import com.realsil.sdk.bbpro.source.Source;

/**
 * Interface to return a {@link Source} of an arbitrary element type.
 * @param <T> the element type
 */
public interface Provider<T> {

    /**
     * Returns a {@link Source}.
     */
    Source<T> provide();
}
