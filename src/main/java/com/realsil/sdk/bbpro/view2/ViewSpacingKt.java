package com.realsil.sdk.bbpro.view2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.jlab.app.R;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ViewSpacingKt {
    public static final void addView(@NotNull LinearLayoutCompat linearLayoutCompat, @NotNull View view) {
        Intrinsics.checkNotNullParameter(linearLayoutCompat, "<this>");
        Intrinsics.checkNotNullParameter(view, "view");
        linearLayoutCompat.addView(view);
    }

    /**
     * Appends the view first, then a Space at least minWidth pixels wide after it.
     */
    public static final void addViewWithWidthSpace(@NotNull LinearLayoutCompat linearLayoutCompat, @NotNull View view, int minWidth) {
        Intrinsics.checkNotNullParameter(linearLayoutCompat, "<this>");
        Intrinsics.checkNotNullParameter(view, "view");
        linearLayoutCompat.addView(view);
        Space space = new Space(view.getContext());
        space.setMinimumWidth(minWidth);
        linearLayoutCompat.addView(space);
    }

    /**
     * side picks where the space goes: 0 puts a dp_13-tall space above the view, 1 below it. Null or any other
     * value adds nothing, not even the view.
     */
    public static final void addViewWithSpaceAtSide(@NotNull LinearLayout linearLayout, @NotNull View view, @Nullable Integer side) {
        Intrinsics.checkNotNullParameter(linearLayout, "<this>");
        Intrinsics.checkNotNullParameter(view, "view");
        Space space = new Space(view.getContext());
        space.setMinimumHeight(view.getContext().getResources().getDimensionPixelSize(R.dimen.dp_13));
        if (side != null && side.intValue() == 0) {
            linearLayout.addView(space);
            linearLayout.addView(view);
        } else if (side == null || side.intValue() != 1) {
        } else {
            linearLayout.addView(view);
            linearLayout.addView(space);
        }
    }

    /**
     * Bit 1 of defaultsMask set means side was omitted, so it becomes 0 and the space goes first.
     */
    public static void addViewWithSpaceAtSide$default(LinearLayout linearLayout, View view, Integer side, int defaultsMask, Object marker) {
        if ((defaultsMask & 2) != 0) {
            side = 0;
        }
        addViewWithSpaceAtSide(linearLayout, view, side);
    }

    /**
     * Always appends the view followed by a dp_13-tall space.
     */
    public static final void addViewWithHeightSpace(@NotNull LinearLayoutCompat linearLayoutCompat, @NotNull View view) {
        Intrinsics.checkNotNullParameter(linearLayoutCompat, "<this>");
        Intrinsics.checkNotNullParameter(view, "view");
        linearLayoutCompat.addView(view);
        Space space = new Space(view.getContext());
        space.setMinimumHeight(view.getContext().getResources().getDimensionPixelSize(R.dimen.dp_13));
        linearLayoutCompat.addView(space);
    }
}
