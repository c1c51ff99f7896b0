/*
 * Gives typed access to the interval timer change popup: two NumberPicker children and a
 * MaterialButton under a LinearLayout root. Both inflate methods end in bind. bind looks up the
 * three children in a fixed order and builds an instance, or throws a NullPointerException naming
 * the first id it could not find.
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
 * @see R.layout#interval_timer_change_popup
 */
public final class IntervalTimerChangePopupBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final android.widget.LinearLayout rootView;

  @NonNull
  public final com.evsaza.jlab.widget.numberpicker.NumberPicker npMinute;

  @NonNull
  public final com.evsaza.jlab.widget.numberpicker.NumberPicker npSecond;

  /**
   * The result of findChildViewById is assigned to this declared type, so a view of another class
   * under tv_confirm fails in bind with ClassCastException.
   */
  @NonNull
  public final com.google.android.material.button.MaterialButton tvConfirm;

  public IntervalTimerChangePopupBinding(@NonNull android.widget.LinearLayout rootView,
      @NonNull com.evsaza.jlab.widget.numberpicker.NumberPicker npMinute, @NonNull
      com.evsaza.jlab.widget.numberpicker.NumberPicker npSecond, @NonNull
      com.google.android.material.button.MaterialButton tvConfirm) {
    this.rootView = rootView;
    this.npMinute = npMinute;
    this.npSecond = npSecond;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntervalTimerChangePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntervalTimerChangePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params that fit the
    // parent. Attaching is done afterwards only on request, which requires a non-null parent.
    View root = inflater.inflate(R.layout.interval_timer_change_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntervalTimerChangePopupBinding bind(@NonNull View rootView) {
    int id;
    // id records each id just before its lookup, so breaking out of the block reports the first
    // missing view. For example, if np_minute is found but np_second is not, the exception names
    // np_second and tv_confirm is never searched.
    missingId: {
      id = R.id.np_minute;
      com.evsaza.jlab.widget.numberpicker.NumberPicker npMinute = ViewBindings.findChildViewById(rootView, id);
      if (npMinute == null) {
        break missingId;
      }

      id = R.id.np_second;
      com.evsaza.jlab.widget.numberpicker.NumberPicker npSecond = ViewBindings.findChildViewById(rootView, id);
      if (npSecond == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      com.google.android.material.button.MaterialButton tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // The root is cast only after every child has been found, so a root that is not a
      // LinearLayout fails here and not earlier.
      return new IntervalTimerChangePopupBinding((android.widget.LinearLayout) rootView, npMinute,
          npSecond, tvConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
