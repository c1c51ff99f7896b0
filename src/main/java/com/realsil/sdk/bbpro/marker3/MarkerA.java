package com.realsil.sdk.bbpro.marker3;

/*
 * @ClassName MarkerA
 * @Description A 类型，空类
 */
public final class MarkerA {
}
