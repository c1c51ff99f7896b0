/*
 * Wraps one inflated tab_control_function_popup_item layout and exposes its root and two required
 * children as final fields. Both inflate overloads build the view tree and pass it to bind. bind
 * looks up each child by id and throws a NullPointerException naming the first one it cannot find.
 * bind can also be called directly on a root inflated elsewhere, and the fields are set once in
 * the constructor.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jlab.app.R;

public final class TabControlFunctionPopupItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView functionName;

  public TabControlFunctionPopupItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView icon, @NonNull TextView functionName) {
    this.rootView = rootView;
    this.icon = icon;
    this.functionName = functionName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static TabControlFunctionPopupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabControlFunctionPopupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout parameters;
    // attaching happens through addView below, and bind sees the same root either way.
    View root = inflater.inflate(R.layout.tab_control_function_popup_item, parent, false);
    // Precondition: attachToParent true needs a non-null parent, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabControlFunctionPopupItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.iv_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tv_function_name;
      TextView functionName = ViewBindings.findChildViewById(rootView, id);
      if (functionName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayoutCompat; any other root class throws
      // ClassCastException here.
      return new TabControlFunctionPopupItemBinding((LinearLayoutCompat) rootView, icon,
          functionName);
    }
    // id still holds the lookup that failed. For example, if iv_icon is found but tv_function_name
    // is not, the message ends with the tv_function_name resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
