/*
 * Binds the widget_sn_view layout, whose ConstraintLayout root holds one required MaterialButton,
 * and exposes both as final fields. inflate creates the tree and delegates to bind, which checks
 * that the button exists before building the object.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class WidgetSnViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton deviceSnButton;

  public WidgetSnViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton deviceSnButton) {
    this.rootView = rootView;
    this.deviceSnButton = deviceSnButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSnViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree; the caller attaches getRoot() where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSnViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches. Attaching is done by addView only when asked, and that
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_sn_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSnViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // With a single lookup, any break here reports mb_device_sn as the missing id.
    missingId: {
      id = R.id.mb_device_sn;
      MaterialButton deviceSnButton = ViewBindings.findChildViewById(rootView, id);
      if (deviceSnButton == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the bound root is not a ConstraintLayout.
      return new WidgetSnViewBinding((ConstraintLayout) rootView, deviceSnButton);
    }
    // The resource name of the failing id becomes part of the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
