package com.realsil.sdk.bbpro.stub3;

/*
 * @ClassName StubO
 * @Description O 类型，空类
 */
public final class StubO {
}
