/*
 * Collects typed references to every view of the interval timer countdown fragment: two
 * ConstraintLayout groups, four MaterialButtons, two LinearTimerView instances, five TextViews, a
 * status-bar spacer and the LinearLayout root. Both inflate methods end in bind. bind looks up
 * fourteen children one by one in the order written and exposes the root a second time as content.
 * The first lookup that returns null stops binding with a NullPointerException naming that id, so
 * the lookup order decides which missing view gets reported. The resulting instance is immutable,
 * and it holds the views for as long as the caller keeps it.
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
 * @see R.layout#interval_timer_countdown_fragment
 */
public final class IntervalTimerCountdownFragmentBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Root of the layout. bind casts the given view to LinearLayout twice, once for content and once
   * for this field.
   */
  @NonNull
  public final android.widget.LinearLayout rootView;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clRest;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clWork;

  /**
   * Not found by a lookup: bind sets this to the root view itself, so it is always the same object
   * as rootView.
   */
  @NonNull
  public final android.widget.LinearLayout content;

  @NonNull
  public final com.google.android.material.button.MaterialButton mbBack;

  @NonNull
  public final com.google.android.material.button.MaterialButton mbPausePlay4Rest;

  @NonNull
  public final com.google.android.material.button.MaterialButton mbPausePlay4Work;

  @NonNull
  public final com.google.android.material.button.MaterialButton mbStopTimer;

  @NonNull
  public final cn.zennelia.base.widget.Space4StatusBar statusbarHeight;

  @NonNull
  public final com.evsaza.jlab.widget.timer.lineartimer.LinearTimerView timerViewRest;

  @NonNull
  public final com.evsaza.jlab.widget.timer.lineartimer.LinearTimerView timerViewWork;

  @NonNull
  public final android.widget.TextView tvRepeatTimes;

  @NonNull
  public final android.widget.TextView tvRepeatTimesRest;

  @NonNull
  public final android.widget.TextView tvTimeLimited;

  @NonNull
  public final android.widget.TextView tvTimeLimitedRest;

  @NonNull
  public final android.widget.TextView tvTitleMode;

  public IntervalTimerCountdownFragmentBinding(@NonNull android.widget.LinearLayout rootView,
      @NonNull androidx.constraintlayout.widget.ConstraintLayout clRest, @NonNull
      androidx.constraintlayout.widget.ConstraintLayout clWork, @NonNull
      android.widget.LinearLayout content, @NonNull
      com.google.android.material.button.MaterialButton mbBack, @NonNull
      com.google.android.material.button.MaterialButton mbPausePlay4Rest, @NonNull
      com.google.android.material.button.MaterialButton mbPausePlay4Work, @NonNull
      com.google.android.material.button.MaterialButton mbStopTimer, @NonNull
      cn.zennelia.base.widget.Space4StatusBar statusbarHeight, @NonNull
      com.evsaza.jlab.widget.timer.lineartimer.LinearTimerView timerViewRest, @NonNull
      com.evsaza.jlab.widget.timer.lineartimer.LinearTimerView timerViewWork, @NonNull
      android.widget.TextView tvRepeatTimes, @NonNull android.widget.TextView tvRepeatTimesRest,
      @NonNull android.widget.TextView tvTimeLimited,
      @NonNull android.widget.TextView tvTimeLimitedRest,
      @NonNull android.widget.TextView tvTitleMode) {
    this.rootView = rootView;
    this.clRest = clRest;
    this.clWork = clWork;
    this.content = content;
    this.mbBack = mbBack;
    this.mbPausePlay4Rest = mbPausePlay4Rest;
    this.mbPausePlay4Work = mbPausePlay4Work;
    this.mbStopTimer = mbStopTimer;
    this.statusbarHeight = statusbarHeight;
    this.timerViewRest = timerViewRest;
    this.timerViewWork = timerViewWork;
    this.tvRepeatTimes = tvRepeatTimes;
    this.tvRepeatTimesRest = tvRepeatTimesRest;
    this.tvTimeLimited = tvTimeLimited;
    this.tvTimeLimitedRest = tvTimeLimitedRest;
    this.tvTitleMode = tvTitleMode;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntervalTimerCountdownFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are ignored and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntervalTimerCountdownFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params that fit the
    // parent. The following addView attaches it only when asked, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.interval_timer_countdown_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntervalTimerCountdownFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id and then breaks out of this block on null. The code after
    // the block therefore always knows which id failed. For example, if both mb_back and
    // tv_title_mode are absent, only mb_back is reported, because it is searched first.
    missingId: {
      id = R.id.cl_rest;
      androidx.constraintlayout.widget.ConstraintLayout clRest = ViewBindings.findChildViewById(rootView, id);
      if (clRest == null) {
        break missingId;
      }

      id = R.id.cl_work;
      androidx.constraintlayout.widget.ConstraintLayout clWork = ViewBindings.findChildViewById(rootView, id);
      if (clWork == null) {
        break missingId;
      }

      // Casts the root directly, with no lookup, so id is left unchanged. A root that is not a
      // LinearLayout throws ClassCastException here, after cl_rest and cl_work have been checked
      // but before the other twelve lookups.
      android.widget.LinearLayout content = (android.widget.LinearLayout) rootView;

      id = R.id.mb_back;
      com.google.android.material.button.MaterialButton mbBack = ViewBindings.findChildViewById(rootView, id);
      if (mbBack == null) {
        break missingId;
      }

      id = R.id.mb_pause_play_4_rest;
      com.google.android.material.button.MaterialButton mbPausePlay4Rest = ViewBindings.findChildViewById(rootView, id);
      if (mbPausePlay4Rest == null) {
        break missingId;
      }

      id = R.id.mb_pause_play_4_work;
      com.google.android.material.button.MaterialButton mbPausePlay4Work = ViewBindings.findChildViewById(rootView, id);
      if (mbPausePlay4Work == null) {
        break missingId;
      }

      id = R.id.mb_stop_timer;
      com.google.android.material.button.MaterialButton mbStopTimer = ViewBindings.findChildViewById(rootView, id);
      if (mbStopTimer == null) {
        break missingId;
      }

      id = R.id.statusbar_height;
      cn.zennelia.base.widget.Space4StatusBar statusbarHeight = ViewBindings.findChildViewById(rootView, id);
      if (statusbarHeight == null) {
        break missingId;
      }

      // These two ids are camel case while the others use underscores. The lookup uses whatever id
      // the layout declares, so they must match exactly.
      id = R.id.timerViewRest;
      com.evsaza.jlab.widget.timer.lineartimer.LinearTimerView timerViewRest = ViewBindings.findChildViewById(rootView, id);
      if (timerViewRest == null) {
        break missingId;
      }

      id = R.id.timerViewWork;
      com.evsaza.jlab.widget.timer.lineartimer.LinearTimerView timerViewWork = ViewBindings.findChildViewById(rootView, id);
      if (timerViewWork == null) {
        break missingId;
      }

      id = R.id.tv_repeat_times;
      android.widget.TextView tvRepeatTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeatTimes == null) {
        break missingId;
      }

      id = R.id.tv_repeat_times_rest;
      android.widget.TextView tvRepeatTimesRest = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeatTimesRest == null) {
        break missingId;
      }

      id = R.id.tv_time_limited;
      android.widget.TextView tvTimeLimited = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeLimited == null) {
        break missingId;
      }

      id = R.id.tv_time_limited_rest;
      android.widget.TextView tvTimeLimitedRest = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeLimitedRest == null) {
        break missingId;
      }

      id = R.id.tv_title_mode;
      android.widget.TextView tvTitleMode = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleMode == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups have returned non-null. content and the root
      // argument are the same object.
      return new IntervalTimerCountdownFragmentBinding((android.widget.LinearLayout) rootView,
          clRest, clWork, content, mbBack, mbPausePlay4Rest, mbPausePlay4Work, mbStopTimer,
          statusbarHeight, timerViewRest, timerViewWork, tvRepeatTimes, tvRepeatTimesRest,
          tvTimeLimited, tvTimeLimitedRest, tvTitleMode);
    }
    // getResourceName converts the failed id into its package:type/entry form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
