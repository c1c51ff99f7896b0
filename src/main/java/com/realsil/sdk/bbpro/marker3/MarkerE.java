package com.realsil.sdk.bbpro.marker3;

/*
 * @ClassName MarkerE
 * @Description E 类型，空类
 */
public final class MarkerE {
}
