package com.realsil.sdk.bbpro.stub3;

/*
 * @ClassName StubS
 * @Description S 类型，空类
 */
public final class StubS {
}
