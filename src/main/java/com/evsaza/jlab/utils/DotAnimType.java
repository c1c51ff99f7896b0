package com.evsaza.jlab.utils;

import kotlin.enums.a;

import org.jetbrains.annotations.NotNull;

public enum DotAnimType {
    COUNT,
    SPAN;

    // 供 getEntries() 返回的枚举列表
    private static final com.realsil.sdk.bbpro.pf.a $ENTRIES = a.a(values());

    /**
     * Returns the same static instance on every call.
     */
    @NotNull
    public static com.realsil.sdk.bbpro.pf.a<DotAnimType> getEntries() {
        return $ENTRIES;
    }
}
