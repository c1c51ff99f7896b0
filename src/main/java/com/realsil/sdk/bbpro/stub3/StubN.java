package com.realsil.sdk.bbpro.stub3;

/*
 * @ClassName StubN
 * @Description N 类型，空类
 */
public final class StubN {
}
