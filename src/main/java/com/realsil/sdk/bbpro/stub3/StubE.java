package com.realsil.sdk.bbpro.stub3;

/*
 * @ClassName StubE
 * @Description E 类型，空类
 */
public final class StubE {
}
