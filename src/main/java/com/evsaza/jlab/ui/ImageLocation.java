package com.evsaza.jlab.ui;

import kotlin.enums.a;

import org.jetbrains.annotations.NotNull;

public enum ImageLocation {
    TOP,
    BOTTOM,
    CENTER;

    /**
     * Built once from values(), so entries keep the declaration order TOP, BOTTOM, CENTER.
     */
    private static final com.realsil.sdk.bbpro.pf.a $ENTRIES = a.a(values());

    @NotNull
    public static com.realsil.sdk.bbpro.pf.a<ImageLocation> getEntries() {
        return $ENTRIES;
    }
}
