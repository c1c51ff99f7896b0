package com.realsil.sdk.bbpro.stub3;

/*
 * @ClassName StubF
 * @Description F 类型，空类
 */
public final class StubF {
}
