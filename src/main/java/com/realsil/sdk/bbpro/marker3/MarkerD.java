package com.realsil.sdk.bbpro.marker3;

/*
 * @ClassName MarkerD
 * @Description D 类型，空类
 */
public final class MarkerD {
}
