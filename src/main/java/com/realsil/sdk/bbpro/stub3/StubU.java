package com.realsil.sdk.bbpro.stub3;

/*
 * @ClassName StubU
 * @Description U 类型，空类
 */
public final class StubU {
}
