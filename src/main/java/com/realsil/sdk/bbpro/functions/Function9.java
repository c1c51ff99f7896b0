package com.realsil.sdk.bbpro.functions;

/**
 * @param <T1> 第一个入参的类型。
 * @param <T2> 第二个入参的类型。
 * @param <T3> 第三个入参的类型。
 * @param <T4> 第四个入参的类型。
 * @param <T5> 第五个入参的类型。
 * @param <T6> 第六个入参的类型。
 * @param <T7> 第七个入参的类型。
 * @param <T8> 第八个入参的类型。
 * @param <T9> 第九个入参的类型。
 * @param <R>  函数执行后返回的结果。
 */
public interface Function9<T1, T2, T3, T4, T5, T6, T7, T8, T9, R> {

}
