package com.realsil.sdk.bbpro.stub3;

/*
 * @ClassName StubB
 * @Description B 类型，空类
 */
public final class StubB {
}
