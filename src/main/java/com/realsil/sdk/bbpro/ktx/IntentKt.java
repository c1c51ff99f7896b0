/*
 * Adds the read-URI grant flag to an intent in place and returns that same intent for chaining.
 */
package com.realsil.sdk.bbpro.ktx;

import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class IntentKt {
    @NotNull
    public static final Intent addReadUriFlag(@NotNull Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "<this>");
        // FLAG_GRANT_READ_URI_PERMISSION
        intent.addFlags(1);
        return intent;
    }
}
