package com.realsil.sdk.bbpro.stub3;

/*
 * @ClassName StubQ
 * @Description Q 类型，空类
 */
public final class StubQ {
}
