package com.realsil.sdk.bbpro.stub3;

/*
 * @ClassName StubA
 * @Description A 类型，空类
 */
public final class StubA {
}
