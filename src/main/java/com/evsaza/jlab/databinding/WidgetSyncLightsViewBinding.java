/*
 * Gives callers typed, final references to the required children of one view tree, so they skip
 * repeated lookups. Both inflate overloads end in bind. bind casts the root to LinearLayoutCompat
 * and searches for three children by id in a fixed order. It builds the binding only if all three
 * are found, and otherwise throws naming the first id it could not find. The constructor sets
 * every field once, and no later code changes them.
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

public final class WidgetSyncLightsViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Holds the very object stored in rootView, because bind passes the one cast root for both
   * constructor arguments.
   */
  @NonNull
  public final LinearLayoutCompat container;

  @NonNull
  public final MaterialButton titleButton;

  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final MySwitchMaterial enableSwitch;

  public WidgetSyncLightsViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat container, @NonNull MaterialButton titleButton,
      @NonNull RelativeLayout background, @NonNull MySwitchMaterial enableSwitch) {
    this.rootView = rootView;
    this.container = container;
    this.titleButton = titleButton;
    this.background = background;
    this.enableSwitch = enableSwitch;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSyncLightsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSyncLightsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout params while attaching stays
    // the caller's choice. If attachToParent is true and parent is null, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.widget_sync_lights_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSyncLightsViewBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, id holds its resource id.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type fails with ClassCastException
      // instead of the missing-view error.
      LinearLayoutCompat container = (LinearLayoutCompat) rootView;

      id = R.id.mb_title;
      MaterialButton titleButton = ViewBindings.findChildViewById(rootView, id);
      if (titleButton == null) {
        break missingId;
      }

      id = R.id.rl_bg;
      RelativeLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.sc_enable;
      MySwitchMaterial enableSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableSwitch == null) {
        break missingId;
      }

      return new WidgetSyncLightsViewBinding((LinearLayoutCompat) rootView, container, titleButton,
          background, enableSwitch);
    }
    // Only a break reaches here, and id still holds the failed lookup. For example, if mb_title is
    // found but rl_bg is not, id is R.id.rl_bg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
