/*
 * Two-value enum, COUNT and SPAN, whose getEntries() returns a Kotlin EnumEntries list built once
 * from values() when the class loads.
 */
package com.evsaza.jlab.utils;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DotAnimType {
    COUNT,
    SPAN;

    // 供 getEntries() 返回的枚举列表
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<DotAnimType> getEntries() {
        return $ENTRIES;
    }
}
