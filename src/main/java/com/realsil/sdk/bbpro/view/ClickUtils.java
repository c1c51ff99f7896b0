/*
 * Attaches click listeners that drop clicks arriving too soon after the last accepted one, and
 * smoothly scrolls a RecyclerView to a position. Every debounced listener reads and writes the
 * same static lastClickTime, so an accepted click on any view blocks clicks on all debounced views
 * for the interval. The overloads taking flags swap in a default interval when their bit is set,
 * then delegate to the plain versions.
 */
package com.realsil.sdk.bbpro.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zennelia.base.utils.CustomSmoothScroller;

import com.realsil.sdk.bbpro.functions2.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public final class ClickUtils {
    /**
     * Shared by all listeners set here; zero means nothing accepted yet, so the first click always
     * passes.
     */
    public static long lastClickTime;

    public static final void setDebouncedClickListener(@NotNull View viewWithDebouncedClick, long clickInterval, @NotNull Function1<? super View, Unit> onClick) {
        Intrinsics.checkNotNullParameter(viewWithDebouncedClick, "<this>");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        viewWithDebouncedClick.setOnClickListener((View.OnClickListener) (view) -> {
            long currentTime = System.currentTimeMillis();

            // Check if enough time has passed since the last click
            if (lastClickTime != 0 && currentTime - lastClickTime < clickInterval) {
                // Example: interval 500, last accepted at 1000, click at 1300 gives 300 < 500 and
                // is dropped; the timestamp stays 1000, so the window counts from the last
                // accepted click.
                return;
            }
            lastClickTime = currentTime;

            // Execute the click callback
            onClick.invoke(view);
        });
    }

    public static void setDebouncedClickListener(@NotNull View view, long clickInterval, @NotNull Function1 onClick, int flags, Object param) {
        // Bit 1 of flags replaces clickInterval with 200 milliseconds; param is never read.
        setDebouncedClickListener(view, (flags & 1) != 0 ? 200L : clickInterval, onClick);
    }

    public static final void setDebouncedClickListeners(@NotNull View[] views, long clickInterval, @NotNull Function1<? super View, Unit> onClick) {
        Intrinsics.checkNotNullParameter(views, "views");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        for (View view : views) {
            // Each view gets its own listener, but the shared timestamp makes the array act as one
            // debounced group.
            setDebouncedClickListener(view, clickInterval, clickedView -> invokeClick(onClick, clickedView));
        }
    }

    public static void setDebouncedClickListeners(@NotNull View[] views, long clickInterval, @NotNull Function1 onClick, int flags, Object param) {
        // Bit 2 of flags replaces clickInterval with 400 milliseconds; other bits and param have
        // no effect.
        setDebouncedClickListeners(views, (flags & 2) != 0 ? 400L : clickInterval, onClick);
    }

    // Invoke the click callback and return Unit
    public static final Unit invokeClick(Function1 onClick, View clickedView) {
        Intrinsics.checkNotNullParameter(onClick, "$onClick");
        Intrinsics.checkNotNullParameter(clickedView, "view");
        onClick.invoke(clickedView);
        return Unit.INSTANCE;
    }

    public static final void smoothScrollToPosition(@NotNull RecyclerView recyclerView, int targetPosition, int duration) {
        Intrinsics.checkNotNullParameter(recyclerView, "<this>");

        // Ensure layout manager is LinearLayoutManager
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A missing or non-linear layout manager ends in IllegalStateException before any scroller
        // is built.
        LinearLayoutManager linearLayoutManager = (layoutManager instanceof LinearLayoutManager) ? (LinearLayoutManager) layoutManager : null;
        if (linearLayoutManager == null) {
            throw new IllegalStateException("RecyclerView needs a LinearLayoutManager");
        }

        // Create and configure smooth scroller
        Context context = recyclerView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");

        RecyclerView.SmoothScroller smoothScroller = new CustomSmoothScroller(context, duration);
        // The target has to be set before startSmoothScroll hands the scroller to the layout
        // manager.
        smoothScroller.setTargetPosition(targetPosition);
        linearLayoutManager.startSmoothScroll(smoothScroller);
    }
}
