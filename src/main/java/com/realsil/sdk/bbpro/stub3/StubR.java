package com.realsil.sdk.bbpro.stub3;

/*
 * @ClassName StubR
 * @Description R 类型，空类
 */
public final class StubR {
}
