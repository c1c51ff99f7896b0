package com.realsil.sdk.bbpro.stub3;

/*
 * @ClassName StubI
 * @Description I 类型，空类
 */
public final class StubI {
}
