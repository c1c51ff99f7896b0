/*
 * Holds final, typed references to the required children of one view tree. Either inflate overload
 * hands its new root to bind. bind casts the root to LinearLayoutCompat and searches for three
 * children by id in a fixed order. It returns a binding only when all three exist, and otherwise
 * throws naming the first absent id. Fields are assigned once in the constructor.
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

public final class WidgetSyncVolumeViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Same instance as rootView, since bind passes the one cast root for both constructor arguments.
   */
  @NonNull
  public final LinearLayoutCompat container;

  @NonNull
  public final MaterialButton titleButton;

  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final MySwitchMaterial enableSwitch;

  public WidgetSyncVolumeViewBinding(@NonNull LinearLayoutCompat rootView,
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
  public static WidgetSyncVolumeViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no parent builds layout params for the root and the root is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSyncVolumeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the caller decides on attaching. When attachToParent is true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.widget_sync_volume_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSyncVolumeViewBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, id holds its resource id.
    int id;
    missingId: {
      // A root that is not a LinearLayoutCompat fails here with ClassCastException, before any
      // child lookup.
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

      return new WidgetSyncVolumeViewBinding((LinearLayoutCompat) rootView, container, titleButton,
          background, enableSwitch);
    }
    // If mb_title and rl_bg are found but sc_enable is not, id is R.id.sc_enable and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
