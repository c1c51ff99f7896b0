/*
 * Gives typed access to the widget_bluetooth_connections_view layout, with the same shape as
 * WidgetBluetoothConnectionsViewBesBinding: a LinearLayoutCompat root holding a title button. Both
 * inflate overloads lead to bind, which checks for mb_title alone and throws with its resource
 * name if it is missing.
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

public final class WidgetBluetoothConnectionsViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * The same instance as rootView; bind stores the cast root in both fields.
   */
  @NonNull
  public final LinearLayoutCompat linear;

  @NonNull
  public final MaterialButton mbTitle;

  public WidgetBluetoothConnectionsViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat linear, @NonNull MaterialButton mbTitle) {
    this.rootView = rootView;
    this.linear = linear;
    this.mbTitle = mbTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetBluetoothConnectionsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetBluetoothConnectionsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; actual attachment happens through
    // addView, which fails if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.widget_bluetooth_connections_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetBluetoothConnectionsViewBinding bind(@NonNull View rootView) {
    int id;
    // linear is taken from the cast root, so the only assignment to id before a possible break is
    // R.id.mb_title, and that is the only ID the error can report.
    missingId: {
      LinearLayoutCompat linear = (LinearLayoutCompat) rootView;

      id = R.id.mb_title;
      MaterialButton mbTitle = ViewBindings.findChildViewById(rootView, id);
      if (mbTitle == null) {
        break missingId;
      }

      return new WidgetBluetoothConnectionsViewBinding((LinearLayoutCompat) rootView, linear,
          mbTitle);
    }
    // Builds the message from the resource name so the failure identifies the missing title
    // button's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
