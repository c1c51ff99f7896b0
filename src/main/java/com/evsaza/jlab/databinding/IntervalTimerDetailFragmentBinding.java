/*
 * Gives typed access to the views of the interval timer detail fragment: a DeviceHeaderView, a
 * back FrameLayout, a LinearLayoutCompat, four MaterialButtons and three TextViews under a
 * FrameLayout root. Both inflate methods end in bind. bind looks up eleven children in a fixed
 * order and also exposes the root as container. The first missing child stops binding with a
 * NullPointerException naming its id. A root of the wrong class fails with ClassCastException,
 * partway through the lookups.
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
 * @see R.layout#interval_timer_detail_fragment
 */
public final class IntervalTimerDetailFragmentBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Root of the layout. It must be a FrameLayout, because bind casts the given view to that type.
   */
  @NonNull
  public final android.widget.FrameLayout rootView;

  @NonNull
  public final com.evsaza.jlab.widget.DeviceHeaderView deviceHeaderView;

  @NonNull
  public final android.widget.FrameLayout flBack;

  /**
   * Not found by a lookup: bind assigns the root itself, so this always refers to the same object
   * as rootView.
   */
  @NonNull
  public final android.widget.FrameLayout container;

  @NonNull
  public final androidx.appcompat.widget.LinearLayoutCompat llViewContainer;

  @NonNull
  public final com.google.android.material.button.MaterialButton mbRepeatTime;

  @NonNull
  public final com.google.android.material.button.MaterialButton mbRestTime;

  @NonNull
  public final com.google.android.material.button.MaterialButton mbStartWorkout;

  @NonNull
  public final com.google.android.material.button.MaterialButton mbWorkTime;

  @NonNull
  public final android.widget.TextView tvRepeatCount;

  @NonNull
  public final android.widget.TextView tvRestTime;

  @NonNull
  public final android.widget.TextView tvWorkTime;

  public IntervalTimerDetailFragmentBinding(@NonNull android.widget.FrameLayout rootView,
      @NonNull com.evsaza.jlab.widget.DeviceHeaderView deviceHeaderView, @NonNull
      android.widget.FrameLayout flBack, @NonNull android.widget.FrameLayout container, @NonNull
      androidx.appcompat.widget.LinearLayoutCompat llViewContainer, @NonNull
      com.google.android.material.button.MaterialButton mbRepeatTime, @NonNull
      com.google.android.material.button.MaterialButton mbRestTime, @NonNull
      com.google.android.material.button.MaterialButton mbStartWorkout, @NonNull
      com.google.android.material.button.MaterialButton mbWorkTime, @NonNull
      android.widget.TextView tvRepeatCount, @NonNull android.widget.TextView tvRestTime, @NonNull
      android.widget.TextView tvWorkTime) {
    this.rootView = rootView;
    this.deviceHeaderView = deviceHeaderView;
    this.flBack = flBack;
    this.container = container;
    this.llViewContainer = llViewContainer;
    this.mbRepeatTime = mbRepeatTime;
    this.mbRestTime = mbRestTime;
    this.mbStartWorkout = mbStartWorkout;
    this.mbWorkTime = mbWorkTime;
    this.tvRepeatCount = tvRepeatCount;
    this.tvRestTime = tvRestTime;
    this.tvWorkTime = tvWorkTime;
  }

  @Override
  @NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntervalTimerDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the returned root is detached and its layout_ attributes are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntervalTimerDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the inflater create layout params
    // fitting that parent. Attaching is then a separate, optional step that requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.interval_timer_detail_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntervalTimerDetailFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // deviceHeaderView is searched first, so when several views are missing it is the one the
      // exception names.
      id = R.id.deviceHeaderView;
      com.evsaza.jlab.widget.DeviceHeaderView deviceHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (deviceHeaderView == null) {
        break missingId;
      }

      id = R.id.fl_back;
      android.widget.FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      // Cast without a lookup, so id still holds fl_back. A root that is not a FrameLayout throws
      // ClassCastException here, after deviceHeaderView and fl_back have been checked and before
      // ll_view_container.
      android.widget.FrameLayout container = (android.widget.FrameLayout) rootView;

      // Every lookup below follows the same pattern: store the id, search under the root, break to
      // the error path on null. The message therefore always names the id that failed.
      id = R.id.ll_view_container;
      androidx.appcompat.widget.LinearLayoutCompat llViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (llViewContainer == null) {
        break missingId;
      }

      id = R.id.mb_repeat_time;
      com.google.android.material.button.MaterialButton mbRepeatTime = ViewBindings.findChildViewById(rootView, id);
      if (mbRepeatTime == null) {
        break missingId;
      }

      id = R.id.mb_rest_time;
      com.google.android.material.button.MaterialButton mbRestTime = ViewBindings.findChildViewById(rootView, id);
      if (mbRestTime == null) {
        break missingId;
      }

      id = R.id.mb_start_workout;
      com.google.android.material.button.MaterialButton mbStartWorkout = ViewBindings.findChildViewById(rootView, id);
      if (mbStartWorkout == null) {
        break missingId;
      }

      id = R.id.mb_work_time;
      com.google.android.material.button.MaterialButton mbWorkTime = ViewBindings.findChildViewById(rootView, id);
      if (mbWorkTime == null) {
        break missingId;
      }

      id = R.id.tv_repeat_count;
      android.widget.TextView tvRepeatCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeatCount == null) {
        break missingId;
      }

      id = R.id.tv_rest_time;
      android.widget.TextView tvRestTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRestTime == null) {
        break missingId;
      }

      id = R.id.tv_work_time;
      android.widget.TextView tvWorkTime = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkTime == null) {
        break missingId;
      }

      // Reached only when all eleven lookups have succeeded. container and the root argument are
      // the same object.
      return new IntervalTimerDetailFragmentBinding((android.widget.FrameLayout) rootView,
          deviceHeaderView, flBack, container, llViewContainer, mbRepeatTime, mbRestTime,
          mbStartWorkout, mbWorkTime, tvRepeatCount, tvRestTime, tvWorkTime);
    }
    // getResourceName resolves the failed id to its package:type/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
