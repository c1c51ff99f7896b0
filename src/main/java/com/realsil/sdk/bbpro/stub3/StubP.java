package com.realsil.sdk.bbpro.stub3;

/*
 * @ClassName StubP
 * @Description P 类型，空类
 */
public final class StubP {
}
