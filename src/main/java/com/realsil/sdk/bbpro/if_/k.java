package com.realsil.sdk.bbpro.if_;

import java.util.List;

import kotlin.collections.ArraysKt;

/** Short name of kotlin.collections.ArraysKt (the members the code calls). */
public final class k {
    private k() {
    }

    public static List<Byte> e(byte[] bytes) {
        return ArraysKt.toList(bytes);
    }

    public static byte[] x(byte[] bytes, byte value) {
        return ArraysKt.plus(bytes, value);
    }

    public static byte[] y(byte[] bytes, byte[] more) {
        return ArraysKt.plus(bytes, more);
    }
}
