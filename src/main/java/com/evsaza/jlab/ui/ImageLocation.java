/*
 * Three image positions; getEntries returns one list of the constants, built once from values() in
 * declaration order.
 */
package com.evsaza.jlab.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ImageLocation {
    TOP,
    BOTTOM,
    CENTER;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ImageLocation> getEntries() {
        return $ENTRIES;
    }
}
