package com.realsil.sdk.bbpro.functions;

/**
 * <p/>Represents a function that accepts 5 argument and produces a result.
 *
 * @param <T1> 第一个入参的类型。
 * @param <T2> 第二个入参的类型。
 * @param <T3> 第三个入参的类型。
 * @param <T4> 第四个入参的类型。
 * @param <T5> 第五个入参的类型。
 * @param <R>  函数执行后返回的结果。
 */
public interface Function5<T1, T2, T3, T4, T5, R> {

}
