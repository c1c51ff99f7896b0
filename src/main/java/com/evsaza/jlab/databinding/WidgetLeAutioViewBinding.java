/*
 * Binds the widget_le_autio_view layout to typed fields: inflate creates the tree and passes its
 * root to bind, which treats the root as contentLayout and requires mb_title, msc_enable and rl_bg
 * beneath it. bind looks these up in that order and throws a NullPointerException naming the first
 * one missing, so any binding it returns has every field set.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.MySwitchMaterial;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class WidgetLeAutioViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * RelativeLayout under id rl_bg; it is looked up last, so it is named in the error only when the
   * title button and switch were both found.
   */
  @NonNull
  public final RelativeLayout backgroundLayout;

  /**
   * Same object as rootView; bind takes it from the root itself.
   */
  @NonNull
  public final LinearLayoutCompat contentLayout;

  @NonNull
  public final MySwitchMaterial enableSwitch;

  @NonNull
  public final MaterialButton titleButton;

  /**
   * The parameter order puts the background layout last although its field is declared second, so
   * arguments must be passed as listed here.
   */
  public WidgetLeAutioViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat contentLayout, @NonNull MaterialButton titleButton,
      @NonNull MySwitchMaterial enableSwitch, @NonNull RelativeLayout backgroundLayout) {
    this.rootView = rootView;
    this.backgroundLayout = backgroundLayout;
    this.contentLayout = contentLayout;
    this.enableSwitch = enableSwitch;
    this.titleButton = titleButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetLeAutioViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetLeAutioViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with false so the parent only provides layout params; attaching is left to addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_le_autio_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetLeAutioViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so a missing one can be named in the error below.
    int id;
    missingId: {
      LinearLayoutCompat contentLayout = (LinearLayoutCompat) rootView;

      id = R.id.mb_title;
      MaterialButton titleButton = ViewBindings.findChildViewById(rootView, id);
      if (titleButton == null) {
        break missingId;
      }

      id = R.id.msc_enable;
      MySwitchMaterial enableSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableSwitch == null) {
        break missingId;
      }

      id = R.id.rl_bg;
      RelativeLayout backgroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayout == null) {
        break missingId;
      }

      return new WidgetLeAutioViewBinding((LinearLayoutCompat) rootView, contentLayout,
          titleButton, enableSwitch, backgroundLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
