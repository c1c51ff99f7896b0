package com.realsil.sdk.bbpro.stub3;

/*
 * @ClassName StubM
 * @Description M 类型，空类
 */
public final class StubM {
}
