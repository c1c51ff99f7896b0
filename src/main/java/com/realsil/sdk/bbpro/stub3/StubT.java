package com.realsil.sdk.bbpro.stub3;

/*
 * @ClassName StubT
 * @Description T 类型，空类
 */
public final class StubT {
}
