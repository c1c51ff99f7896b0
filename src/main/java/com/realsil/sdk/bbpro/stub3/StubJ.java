package com.realsil.sdk.bbpro.stub3;

/*
 * @ClassName StubJ
 * @Description J 类型，空类
 */
public final class StubJ {
}
