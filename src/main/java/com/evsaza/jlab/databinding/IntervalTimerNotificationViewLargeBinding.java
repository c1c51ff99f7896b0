/*
 * Gives typed references to the large interval timer notification layout: two ImageViews, a
 * LinearLayout and four TextViews under a RelativeLayout root. Both inflate methods end in bind.
 * bind finds the seven children in a fixed order and builds an immutable instance. If a child is
 * missing, bind throws a NullPointerException naming the first id it could not find.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.jlab.app.R;

/**
 * @see R.layout#interval_timer_notification_view_large
 */
public final class IntervalTimerNotificationViewLargeBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Root of the layout. bind casts the given view to RelativeLayout, so any other root type fails
   * with ClassCastException.
   */
  @NonNull
  public final android.widget.RelativeLayout rootView;

  @NonNull
  public final android.widget.ImageView ivLogo;

  @NonNull
  public final android.widget.ImageView ivPlayOrPause;

  /**
   * Found by id like the other children, so it must exist under the root or binding fails.
   */
  @NonNull
  public final android.widget.LinearLayout llModeAndProgress;

  @NonNull
  public final android.widget.TextView tvCompleteContent;

  @NonNull
  public final android.widget.TextView tvMode;

  @NonNull
  public final android.widget.TextView tvProgress;

  @NonNull
  public final android.widget.TextView tvTimeLeft;

  public IntervalTimerNotificationViewLargeBinding(@NonNull android.widget.RelativeLayout rootView,
      @NonNull android.widget.ImageView ivLogo, @NonNull android.widget.ImageView ivPlayOrPause,
      @NonNull android.widget.LinearLayout llModeAndProgress, @NonNull
      android.widget.TextView tvCompleteContent, @NonNull android.widget.TextView tvMode, @NonNull
      android.widget.TextView tvProgress, @NonNull android.widget.TextView tvTimeLeft) {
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
  public android.widget.RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntervalTimerNotificationViewLargeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is unattached and its layout_ attributes are
    // ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntervalTimerNotificationViewLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the inflater apply layout params that
    // fit the parent. The next step attaches the root only when asked, and it needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.interval_timer_notification_view_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntervalTimerNotificationViewLargeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, and a null result breaks out of this labeled
    // block. The exception then names the first missing view. For example, if iv_logo and
    // iv_play_or_pause are found but ll_mode_and_progress is absent, the message names
    // ll_mode_and_progress and the four TextViews are never searched.
    missingId: {
      id = R.id.iv_logo;
      android.widget.ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_play_or_pause;
      android.widget.ImageView ivPlayOrPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayOrPause == null) {
        break missingId;
      }

      id = R.id.ll_mode_and_progress;
      android.widget.LinearLayout llModeAndProgress = ViewBindings.findChildViewById(rootView, id);
      if (llModeAndProgress == null) {
        break missingId;
      }

      id = R.id.tv_complete_content;
      android.widget.TextView tvCompleteContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCompleteContent == null) {
        break missingId;
      }

      id = R.id.tv_mode;
      android.widget.TextView tvMode = ViewBindings.findChildViewById(rootView, id);
      if (tvMode == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      android.widget.TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_time_left;
      android.widget.TextView tvTimeLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeLeft == null) {
        break missingId;
      }

      // Runs only after all seven children have been found. The root is cast here, so a wrong root
      // type is reported only once all the ids are present.
      return new IntervalTimerNotificationViewLargeBinding((android.widget.RelativeLayout) rootView,
          ivLogo, ivPlayOrPause, llModeAndProgress, tvCompleteContent, tvMode, tvProgress,
          tvTimeLeft);
    }
    // getResourceName converts the failed numeric id into its package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
