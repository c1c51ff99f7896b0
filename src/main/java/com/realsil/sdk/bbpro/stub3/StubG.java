package com.realsil.sdk.bbpro.stub3;

/*
 * @ClassName StubG
 * @Description G 类型，空类
 */
public final class StubG {
}
