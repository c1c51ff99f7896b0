/*
 * Holds one process-wide Application in a static field. setApplication must run before
 * getApplication, which ContentResolverKt calls.
 */
package com.realsil.sdk.bbpro.ktx;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AppContext {
    public static Application application;

    @NotNull
    public static final Application getApplication() {
        Application current = application;
        if (current != null) {
            return current;
        }
        // This call always throws, so the null return below is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("application");
        return null;
    }

    public static final void setApplication(@NotNull Application value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        application = value;
    }
}
