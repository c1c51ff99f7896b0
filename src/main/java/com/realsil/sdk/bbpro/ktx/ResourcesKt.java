/*
 * Wraps resource lookups for colors, dimensions, fonts, strings and drawables. The Context
 * versions do the actual lookup through Resources or ResourcesCompat. The View and Fragment
 * versions only fetch a Context and delegate to them, so all color and drawable reads share one
 * path.
 */
package com.realsil.sdk.bbpro.ktx;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.FontRes;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResourcesKt {
    @ColorInt
    public static final int getColor(@NotNull Context context, @ColorRes int id) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        // A null theme is passed, so the lookup uses no theme.
        return ResourcesCompat.getColor(context.getResources(), id, null);
    }

    public static final float getDimension(@NotNull Context context, @DimenRes int id) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        // Resources.getDimension returns the value already converted to pixels as a float; for
        // example, 8dp on a density-2 screen gives 16.0.
        return context.getResources().getDimension(id);
    }

    @Nullable
    public static final Typeface getFont(@NotNull Context context, @FontRes int id) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        // The result may be null, as the annotation allows, and that null reaches the caller
        // unchanged.
        return ResourcesCompat.getFont(context, id);
    }

    @NotNull
    public static final String getViewString(@NotNull View view, @StringRes int id) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        String string = view.getContext().getString(id);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(id)");
        return string;
    }

    @Nullable
    public static final Drawable getDrawable(@NotNull Context context, @DrawableRes int id) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        // Uses the context's Resources with no theme, as getColor does.
        return ResourcesCompat.getDrawable(context.getResources(), id, null);
    }

    @ColorInt
    public static final int getViewColor(@NotNull View view, @ColorRes int id) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        // Delegates to the Context version above, so the same null-theme lookup applies.
        return getColor(context, id);
    }

    @Nullable
    public static final Drawable getViewDrawable(@NotNull View view, @DrawableRes int id) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        return getDrawable(context, id);
    }

    @ColorInt
    public static final int getFragmentColor(@NotNull Fragment fragment, @ColorRes int id) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        // requireContext throws IllegalStateException when the fragment is not attached, so call
        // this only while it is attached.
        Context requireContext = fragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
        return getColor(requireContext, id);
    }
}
