/*
 * RecyclerView smooth scroller in which every scroll step takes the duration given at
 * construction: calculateTimeForScrolling ignores dx, so moving 10 pixels and moving 2000 pixels
 * both take duration milliseconds.
 */
package cn.zennelia.base.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CustomSmoothScroller extends LinearSmoothScroller {
   public final int duration;

   @Override
   public int calculateTimeForScrolling(final int dx) {
      return this.duration;
   }

   public CustomSmoothScroller(@NotNull Context context, int duration) {
      super(context);
      Intrinsics.checkNotNullParameter(context, "context");
      this.duration = duration;
   }
}
