package com.realsil.sdk.bbpro.functions;

/**
 * <p/>An operation that accepts a single value and returns no result.
 *
 * @param <T> the type of the accepted value.
 */
public interface Consumer<T> {

    /**
     * <p/>Accepts the given value. May throw.
     *
     * @param object the value to be accepted.
     */
    void accept(T object) throws Exception;
}
