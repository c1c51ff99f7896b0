/*
 * Binds the widget_spatial_autio_view layout: a LinearLayoutCompat root holding a title
 * MaterialButton, a MySwitchMaterial and a RelativeLayout. The root is exposed twice, as rootView
 * and as container, since bind uses the same cast root for both. inflate builds the tree and
 * passes it to bind, which checks the three children by id in a fixed order and throws with the
 * first missing one.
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

public final class WidgetSpatialAutioViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Same object as rootView: bind assigns the cast root to both fields.
   */
  @NonNull
  public final LinearLayoutCompat container;

  @NonNull
  public final MaterialButton titleButton;

  @NonNull
  public final MySwitchMaterial enableSwitch;

  @NonNull
  public final RelativeLayout backgroundLayout;

  public WidgetSpatialAutioViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat container, @NonNull MaterialButton titleButton,
      @NonNull MySwitchMaterial enableSwitch, @NonNull RelativeLayout backgroundLayout) {
    this.rootView = rootView;
    this.container = container;
    this.titleButton = titleButton;
    this.enableSwitch = enableSwitch;
    this.backgroundLayout = backgroundLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSpatialAutioViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation; the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSpatialAutioViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params. addView attaches the root when asked and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.widget_spatial_autio_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSpatialAutioViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // Lookups run mb_title, msc_enable, rl_bg. If msc_enable is missing, mb_title passes first and
    // the break leaves id at msc_enable for the message.
    missingId: {
      // The root doubles as the container, so it needs no id lookup and cannot be reported
      // missing; a root of another type fails here with a ClassCastException before any id is
      // checked.
      LinearLayoutCompat container = (LinearLayoutCompat) rootView;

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

      // rootView is cast again for the first argument, giving the same reference as container.
      return new WidgetSpatialAutioViewBinding((LinearLayoutCompat) rootView, container,
          titleButton, enableSwitch, backgroundLayout);
    }
    // Builds the exception text from the resource name of the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
