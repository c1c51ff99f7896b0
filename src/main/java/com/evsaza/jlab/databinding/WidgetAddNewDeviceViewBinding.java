/*
 * Wraps the widget_add_new_device_view layout: a LinearLayoutCompat root holding a single required
 * MaterialButton. inflate creates the tree and hands it to bind, which finds the button or throws
 * a NullPointerException naming its id. The result keeps both views in final fields set by the
 * constructor.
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

public final class WidgetAddNewDeviceViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialButton addNewButton;

  public WidgetAddNewDeviceViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialButton addNewButton) {
    this.rootView = rootView;
    this.addNewButton = addNewButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetAddNewDeviceViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetAddNewDeviceViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only provides layout parameters, and addView below
    // attaches when requested.
    View root = inflater.inflate(R.layout.widget_add_new_device_view, parent, false);
    // Precondition: a null parent with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetAddNewDeviceViewBinding bind(@NonNull View rootView) {
    // Stops when the required child view is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.mb_add_new;
      MaterialButton addNewButton = ViewBindings.findChildViewById(rootView, id);
      if (addNewButton == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat; another class throws ClassCastException here.
      return new WidgetAddNewDeviceViewBinding((LinearLayoutCompat) rootView, addNewButton);
    }
    // mb_add_new is the only lookup, so on failure id always equals R.id.mb_add_new and the
    // message always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
