package com.realsil.sdk.bbpro.stub3;

/*
 * @ClassName StubY
 * @Description Y 类型，空类
 */
public final class StubY {
}
