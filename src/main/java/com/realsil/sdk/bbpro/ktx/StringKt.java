package com.realsil.sdk.bbpro.ktx;

import androidx.core.util.PatternsCompat;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class StringKt {
    /**
     * The whole string must match; an empty string or surrounding spaces fail.
     */
    public static final boolean isEmailAddress(@NotNull String text) {
        Intrinsics.checkNotNullParameter(text, "<this>");
        return PatternsCompat.EMAIL_ADDRESS.matcher(text).matches();
    }
}
