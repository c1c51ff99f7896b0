package com.realsil.sdk.bbpro.view2;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ViewAnimationsKt {

    @NotNull
    public static final ValueAnimator animateBackgroundColor(@NotNull View view, int i, int i2) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // Goes through the view's setBackgroundColor. ArgbEvaluator blends each channel
        // separately, because stepping the packed int would pass through unrelated colors.
        ObjectAnimator ofInt = ObjectAnimator.ofInt(view, "backgroundColor", i, i2);
        Intrinsics.checkNotNullExpressionValue(ofInt, "ofInt(...)");
        ofInt.setDuration(300L);
        ofInt.setEvaluator(new ArgbEvaluator());
        ofInt.start();
        // Already started when returned; the caller may cancel it through this reference.
        return ofInt;
    }

    /**
     * Starts immediately and returns no handle, so only the listener sees the running animator.
     */
    public static final void animateIntValue(int i, int i2, ValueAnimator.AnimatorUpdateListener animatorUpdateListener, long j) {
        ValueAnimator ofInt = ValueAnimator.ofInt(i, i2);
        ofInt.setDuration(j);
        ofInt.setInterpolator(new DecelerateInterpolator());
        ofInt.addUpdateListener(animatorUpdateListener);
        ofInt.start();
    }

    public static final void startZoomAnim(@NotNull View view, int i, @Nullable Long l) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // Animates from the current laid-out height to i; a null l means 200 ms.
        animateIntValue(view.getHeight(), i, animation -> applyAnimatedHeight(view, animation), l != null ? l.longValue() : 200L);
    }

    /**
     * An omitted l becomes 200 ms, the same as passing null.
     */
    public static void startZoomAnim$default(View view, int i, Long l, int i2, Object obj) {
        if ((i2 & 2) != 0) {
            l = 200L;
        }
        startZoomAnim(view, i, l);
    }

    public static final void applyAnimatedHeight(View view, ValueAnimator animation) {
        Intrinsics.checkNotNullParameter(view, "$this_startZoomAnim");
        Intrinsics.checkNotNullParameter(animation, "animation");
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The animated value is parsed back from its string form. getLayoutParams must be non-null
        // here.
        layoutParams.height = Integer.valueOf(animation.getAnimatedValue().toString()).intValue();
        view.setLayoutParams(layoutParams);
    }

    /**
     * True expands to full height and false collapses to zero, around the view's current pivot.
     */
    public static final void animateScaleY(@NotNull View view, boolean z, long j) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.animate()
                .scaleY(z ? 1.0f : 0.0f)
                .setDuration(j)
                .setInterpolator(new FastOutSlowInInterpolator())
                .start();
    }

    /**
     * An omitted j (bit 1) becomes 200 ms.
     */
    public static void animateScaleY$default(View view, boolean z, long j, int i, Object obj) {
        if ((i & 2) != 0) {
            j = 200L;
        }
        animateScaleY(view, z, j);
    }
}
