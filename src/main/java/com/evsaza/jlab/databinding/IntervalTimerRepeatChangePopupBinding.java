/*
 * Binds the repeat-count popup layout, a LinearLayout holding a NumberPicker and a confirm
 * MaterialButton, to typed fields. Inflation and binding meet in bind, which resolves the two
 * children by id, picker first, and throws naming the first one it cannot find.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.widget.numberpicker.NumberPicker;

public final class IntervalTimerRepeatChangePopupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final NumberPicker countPicker;

  @NonNull
  public final MaterialButton confirmButton;

  public IntervalTimerRepeatChangePopupBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPicker countPicker, @NonNull MaterialButton confirmButton) {
    this.rootView = rootView;
    this.countPicker = countPicker;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntervalTimerRepeatChangePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntervalTimerRepeatChangePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while the parent still shapes the layout
    // params; addView does the attach when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.interval_timer_repeat_change_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntervalTimerRepeatChangePopupBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.np_count;
      NumberPicker countPicker = ViewBindings.findChildViewById(rootView, id);
      if (countPicker == null) {
        break missingId;
      }

      // Reached only when the picker was found, so a failure from here on reports tv_confirm.
      id = R.id.tv_confirm;
      MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout; the cast throws otherwise.
      return new IntervalTimerRepeatChangePopupBinding((LinearLayout) rootView, countPicker,
          confirmButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
