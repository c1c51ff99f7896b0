package com.realsil.sdk.bbpro.functions;

/**
 * <p/>A {@code BiConsumer<T1, T2>} represents an operation that accepts two input arguments and returns no result.
 * <p/>This is a two-arity specialization of {@link Consumer}.
 *
 * <p/>This is a functional interface whose functional method is {@link #accept(Object, Object)}.
 *
 * @param <T1> {@code BiConsumer} 的第一个参数类型。
 * @param <T2> {@code BiConsumer} 的第二个参数类型。
 */
public interface BiConsumer<T1, T2> {

    /**
     * <p/>Performs this operation on the given arguments.
     *
     * @param t1 第一个入参。
     * @param t2 第二个入参。
     */
    void accept(T1 t1, T2 t2) throws Exception;
}
