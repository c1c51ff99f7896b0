package com.realsil.sdk.bbpro.marker3;

/*
 * @ClassName MarkerC
 * @Description C 类型，空类
 */
public final class MarkerC {
}
