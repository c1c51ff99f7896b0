package com.realsil.sdk.bbpro.marker3;

/*
 * @ClassName MarkerF
 * @Description F 类型，空类
 */
public final class MarkerF {
}
