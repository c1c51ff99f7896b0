/*
 * Helpers that animate Android views. Background colour runs through ArgbEvaluator. Height runs an
 * int ValueAnimator from the view's current height and writes each frame into its layout params.
 * Vertical scale goes through the view's property animator to 1 or 0. The $default variants put in
 * 200 ms when bit 1 of the mask marks an omitted duration, then delegate.
 */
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

    /**
     * Runs for a fixed 300 ms and returns the animator, which is already started.
     */
    @NotNull
    public static final ValueAnimator animateBackgroundColor(@NotNull View view, int fromColor, int toColor) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // The property name makes the animator call the view's setBackgroundColor on each frame.
        ObjectAnimator animator = ObjectAnimator.ofInt(view, "backgroundColor", fromColor, toColor);
        Intrinsics.checkNotNullExpressionValue(animator, "ofInt(...)");
        animator.setDuration(300L);
        // Without this evaluator, the packed ARGB ints would be interpolated as plain numbers,
        // giving wrong in-between colours.
        animator.setEvaluator(new ArgbEvaluator());
        animator.start();
        return animator;
    }

    /**
     * Starts at once and gives each frame's int to the listener, slowing toward the end.
     */
    public static final void animateIntValue(int from, int to, ValueAnimator.AnimatorUpdateListener animatorUpdateListener, long durationMillis) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(durationMillis);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animatorUpdateListener);
        animator.start();
    }

    public static final void startZoomAnim(@NotNull View view, int targetHeight, @Nullable Long durationMillis) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // Animates from the current laid-out height to targetHeight; a null durationMillis means 200 ms.
        animateIntValue(view.getHeight(), targetHeight, animation -> applyAnimatedHeight(view, animation), durationMillis != null ? durationMillis.longValue() : 200L);
    }

    /**
     * An omitted durationMillis becomes 200 ms, the same as passing null.
     */
    public static void startZoomAnim$default(View view, int targetHeight, Long durationMillis, int defaultsMask, Object marker) {
        if ((defaultsMask & 2) != 0) {
            durationMillis = 200L;
        }
        startZoomAnim(view, targetHeight, durationMillis);
    }

    /**
     * Runs on each frame: it parses the animated value to an int through its string form. Setting
     * the layout params again makes the view lay out at that height.
     */
    public static final void applyAnimatedHeight(View view, ValueAnimator animation) {
        Intrinsics.checkNotNullParameter(view, "$this_startZoomAnim");
        Intrinsics.checkNotNullParameter(animation, "animation");
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = Integer.valueOf(animation.getAnimatedValue().toString()).intValue();
        view.setLayoutParams(layoutParams);
    }

    /**
     * Scales about the view's pivot: true grows to full height and false collapses to zero.
     */
    public static final void animateScaleY(@NotNull View view, boolean expand, long durationMillis) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.animate()
                .scaleY(expand ? 1.0f : 0.0f)
                .setDuration(durationMillis)
                .setInterpolator(new FastOutSlowInInterpolator())
                .start();
    }

    /**
     * An omitted durationMillis (bit 1) becomes 200 ms.
     */
    public static void animateScaleY$default(View view, boolean expand, long durationMillis, int defaultsMask, Object marker) {
        if ((defaultsMask & 2) != 0) {
            durationMillis = 200L;
        }
        animateScaleY(view, expand, durationMillis);
    }
}
