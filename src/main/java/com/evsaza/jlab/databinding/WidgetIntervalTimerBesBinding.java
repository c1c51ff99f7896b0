/*
 * Binds the widget_interval_timer_bes layout, whose root LinearLayoutCompat holds one required
 * MaterialButton: inflate creates the tree and passes its root to bind, which finds
 * mb_interval_timer and either builds the binding or throws naming that id.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class WidgetIntervalTimerBesBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialButton intervalTimerButton;

  public WidgetIntervalTimerBesBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialButton intervalTimerButton) {
    this.rootView = rootView;
    this.intervalTimerButton = intervalTimerButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetIntervalTimerBesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetIntervalTimerBesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only shapes layout params; addView attaches
    // the root, and throws NullPointerException when attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.widget_interval_timer_bes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetIntervalTimerBesBinding bind(@NonNull View rootView) {
    // Assigned before the lookup so the throw after the block can name the id that was not found.
    int id;
    missingId: {
      id = R.id.mb_interval_timer;
      MaterialButton intervalTimerButton = ViewBindings.findChildViewById(rootView, id);
      if (intervalTimerButton == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a LinearLayoutCompat.
      return new WidgetIntervalTimerBesBinding((LinearLayoutCompat) rootView,
          intervalTimerButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
