package com.realsil.sdk.bbpro.functions;

/**
 * <p/>Represents a function that accepts two argument and produces a result.
 * This is the two-arity specialization of {@link Function}.
 *
 * <p/>This is a functional interface whose functional method is {@link #apply(Object, Object)}.
 *
 * @param <T1> 第一个参数类型。
 * @param <T2> 第二个参数类型。
 * @param <R>  apply 方法的返回值的类型。
 */
public interface BiFunction<T1, T2, R> {

    /**
     * <p/>Applies this function to the given arguments.
     *
     * @param t1 第一个入参。
     * @param t2 第二个入参。
     * @return 函数执行后返回的结果。
     */
    R apply(T1 t1, T2 t2) throws Exception;
}
