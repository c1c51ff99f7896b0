package com.realsil.sdk.bbpro.functions;

/**
 * <p/>Maps a value of type T to a value of type R.
 *
 * @param <T> the input type.
 * @param <R> the result type.
 */
public interface Function<T, R> {

    /**
     * <p/>Maps the given value of type [T] into a value of type [R].
     * May throw to perform error.
     *
     * @param object the value to be mapped.
     * @return the function result.
     */
    R apply(T object) throws Exception;
}
