package com.realsil.sdk.bbpro.stub3;

/*
 * @ClassName StubL
 * @Description L 类型，空类
 */
public final class StubL {
}
