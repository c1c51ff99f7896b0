/*
 * Builds an Application.ActivityLifecycleCallbacks from up to seven optional functions, one per
 * lifecycle event, registers it on the given application and returns it. Each event method rejects
 * a null activity, then forwards to its function only when that function is non-null, so any
 * omitted event does nothing. The $default variant turns bits of a mask into nulls before
 * delegating.
 */
package com.realsil.sdk.bbpro.ktx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.realsil.sdk.bbpro.functions2.Function1;
import com.realsil.sdk.bbpro.functions2.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActivityKt {
    /**
     * Registration happens before the return, so the callbacks are live as soon as this returns.
     * The returned object is the registered instance, which a caller can later pass to
     * unregisterActivityLifecycleCallbacks to stop the forwarding.
     */
    @NotNull
    public static final Application.ActivityLifecycleCallbacks createLifecycleCallbacks(@NotNull Application application, @Nullable final Function2<? super Activity, ? super Bundle, Unit> onCreate, @Nullable final Function1<? super Activity, Unit> onStart, @Nullable final Function1<? super Activity, Unit> onResume, @Nullable final Function1<? super Activity, Unit> onPause, @Nullable final Function1<? super Activity, Unit> onStop, @Nullable final Function2<? super Activity, ? super Bundle, Unit> onSaveInstanceState, @Nullable final Function1<? super Activity, Unit> onDestroy) {
        Intrinsics.checkNotNullParameter(application, "<this>");
        Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NotNull Activity activity, @Nullable Bundle bundle) {
                // The Bundle may be null, as it is when the activity starts fresh rather than from
                // saved state, and it is passed through as is.
                Intrinsics.checkNotNullParameter(activity, "activity");
                Function2<? super Activity, ? super Bundle, Unit> callback = onCreate;
                if (callback != null) {
                    callback.invoke(activity, bundle);
                }
            }

            @Override
            public void onActivityDestroyed(@NotNull Activity activity) {
                // Like every one-argument event, onDestroy receives only the activity.
                Intrinsics.checkNotNullParameter(activity, "activity");
                Function1<? super Activity, Unit> callback = onDestroy;
                if (callback != null) {
                    callback.invoke(activity);
                }
            }

            @Override
            public void onActivityPaused(@NotNull Activity activity) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                Function1<? super Activity, Unit> callback = onPause;
                if (callback != null) {
                    callback.invoke(activity);
                }
            }

            @Override
            public void onActivityResumed(@NotNull Activity activity) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                Function1<? super Activity, Unit> callback = onResume;
                if (callback != null) {
                    callback.invoke(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle bundle) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                // Unlike onActivityCreated, the outState Bundle is required here and is checked
                // before the callback runs.
                Intrinsics.checkNotNullParameter(bundle, "outState");
                Function2<? super Activity, ? super Bundle, Unit> callback = onSaveInstanceState;
                if (callback != null) {
                    callback.invoke(activity, bundle);
                }
            }

            @Override
            public void onActivityStarted(@NotNull Activity activity) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                Function1<? super Activity, Unit> callback = onStart;
                if (callback != null) {
                    callback.invoke(activity);
                }
            }

            @Override
            public void onActivityStopped(@NotNull Activity activity) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                Function1<? super Activity, Unit> callback = onStop;
                if (callback != null) {
                    callback.invoke(activity);
                }
            }
        };
        // Each call registers another object, so calling this twice with the same functions makes
        // every callback fire twice per event.
        application.registerActivityLifecycleCallbacks(callbacks);
        return callbacks;
    }

    // Each set bit of mask leaves the matching callback at its default (null)
    public static Application.ActivityLifecycleCallbacks createLifecycleCallbacks$default(Application application, Function2 onCreate, Function1 onStart, Function1 onResume, Function1 onPause, Function1 onStop, Function2 onSaveInstanceState, Function1 onDestroy, int mask, Object marker) {
        // Bits follow parameter order, from 1 for onCreate to 64 for onDestroy. Mask 0x45 (1+4+64)
        // nulls onCreate, onResume and onDestroy and keeps the other four as passed.
        return createLifecycleCallbacks(application, (mask & 1) != 0 ? null : onCreate, (mask & 2) != 0 ? null : onStart,
                (mask & 4) != 0 ? null : onResume, (mask & 8) != 0 ? null : onPause, (mask & 16) != 0 ? null : onStop,
                (mask & 32) != 0 ? null : onSaveInstanceState, (mask & 64) != 0 ? null : onDestroy);
    }
}
