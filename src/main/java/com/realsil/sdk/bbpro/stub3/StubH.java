package com.realsil.sdk.bbpro.stub3;

/*
 * @ClassName StubH
 * @Description H 类型，空类
 */
public final class StubH {
}
