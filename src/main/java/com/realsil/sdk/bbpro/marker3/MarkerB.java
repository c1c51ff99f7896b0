package com.realsil.sdk.bbpro.marker3;

/*
 * @ClassName MarkerB
 * @Description B 类型，空类
 */
public final class MarkerB {
}
