package com.realsil.sdk.bbpro.functions;

/**
 * <p/>Represents a function that accepts three arguments and produces a result.
 *
 * @param <T1> 第一个入参的类型。
 * @param <T2> 第二个入参的类型。
 * @param <T3> 第三个入参的类型。
 * @param <R>  函数执行后返回的结果。
 */
public interface Function3<T1, T2, T3, R> {

}
