package com.realsil.sdk.bbpro.functions;

/**
 * <p/>Represents a predicate (boolean-valued function) of two arguments. This is the two-arity specialization of {@link
 * Predicate}.
 *
 * <p/>This is a functional interface whose functional method is {@link #test(Object, Object)}.
 *
 * @param <T1> The type of the first argument to the predicate.
 * @param <T2> the type of the second argument the predicate.
 */
public interface BiPredicate<T1, T2> {

    /**
     * <p/>Evaluates this predicate on the given arguments.
     *
     * @param t1 the first input argument
     * @param t2 the second input argument
     * @return {@code true} if the input arguments match the predicate, otherwise {@code false}
     */
    boolean test(T1 t1, T2 t2) throws Exception;
}
