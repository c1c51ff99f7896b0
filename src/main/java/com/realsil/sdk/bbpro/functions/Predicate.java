package com.realsil.sdk.bbpro.functions;

/**
 * <p/>An interface supposed for acting as a judgment which support
 * checking whether the coming value matches the specific criterion.
 *
 * @param <T> the type of the tested value.
 */
public interface Predicate<T> {

    /**
     * <p/>Tests the given value, returning a [Boolean] result.
     * May throw to perform error.
     *
     * @param object the value to be tested.
     * @return the result within true or false.
     */
    boolean test(T object) throws Exception;
}
