/*
 * Holds typed references to the views of the small interval-timer notification layout: a
 * RelativeLayout root with two image views, a linear layout and four text views. Both inflate
 * overloads end in bind, which looks up each child by id and builds the object only when all seven
 * are found; otherwise it throws, naming the first missing id.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jlab.app.R;

public final class IntervalTimerNotificationViewSmallBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivPlayOrPause;

  @NonNull
  public final LinearLayout llModeAndProgress;

  @NonNull
  public final TextView tvCompleteContent;

  @NonNull
  public final TextView tvMode;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvTimeLeft;

  /**
   * Stores the references as given, without checks; bind is the path that makes the non-null
   * annotations hold.
   */
  public IntervalTimerNotificationViewSmallBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivLogo, @NonNull ImageView ivPlayOrPause,
      @NonNull LinearLayout llModeAndProgress, @NonNull TextView tvCompleteContent,
      @NonNull TextView tvMode, @NonNull TextView tvProgress, @NonNull TextView tvTimeLeft) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.ivPlayOrPause = ivPlayOrPause;
    this.llModeAndProgress = llModeAndProgress;
    this.tvCompleteContent = tvCompleteContent;
    this.tvMode = tvMode;
    this.tvProgress = tvProgress;
    this.tvTimeLeft = tvTimeLeft;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntervalTimerNotificationViewSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntervalTimerNotificationViewSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, even when a parent is given: the parent still
    // supplies layout params, and attaching is left to addView below. A true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.interval_timer_notification_view_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntervalTimerNotificationViewSmallBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Every lookup sets id before searching, and a miss breaks out of this block past the
    // constructor. Lookups run in a fixed order, so if iv_logo is found but iv_play_or_pause is
    // not, id still holds iv_play_or_pause at the throw.
    missingId: {
      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_play_or_pause;
      ImageView ivPlayOrPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayOrPause == null) {
        break missingId;
      }

      id = R.id.ll_mode_and_progress;
      LinearLayout llModeAndProgress = ViewBindings.findChildViewById(rootView, id);
      if (llModeAndProgress == null) {
        break missingId;
      }

      id = R.id.tv_complete_content;
      TextView tvCompleteContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCompleteContent == null) {
        break missingId;
      }

      id = R.id.tv_mode;
      TextView tvMode = ViewBindings.findChildViewById(rootView, id);
      if (tvMode == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_time_left;
      TextView tvTimeLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeLeft == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root of another type fails with ClassCastException
      // rather than with the missing-view error.
      return new IntervalTimerNotificationViewSmallBinding((RelativeLayout) rootView, ivLogo,
          ivPlayOrPause, llModeAndProgress, tvCompleteContent, tvMode, tvProgress, tvTimeLeft);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
