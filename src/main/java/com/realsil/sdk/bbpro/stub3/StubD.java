package com.realsil.sdk.bbpro.stub3;

/*
 * @ClassName StubD
 * @Description D 类型，空类
 */
public final class StubD {
}
