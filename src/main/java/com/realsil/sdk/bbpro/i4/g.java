package com.realsil.sdk.bbpro.i4;

import com.blankj.utilcode.util.ConvertUtils;

/** Short name of utilcode's ConvertUtils.bytes2HexString. */
public final class g {
    private g() {
    }

    public static String a(byte[] bytes) {
        return ConvertUtils.bytes2HexString(bytes);
    }
}
