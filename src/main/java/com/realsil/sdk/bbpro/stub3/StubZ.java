package com.realsil.sdk.bbpro.stub3;

/*
 * @ClassName StubZ
 * @Description Z 类型，空类
 */
public final class StubZ {
}
