package com.realsil.sdk.bbpro.stub3;

/*
 * @ClassName StubK
 * @Description K 类型，空类
 */
public final class StubK {
}
