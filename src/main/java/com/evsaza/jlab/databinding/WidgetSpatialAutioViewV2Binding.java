/*
 * Binds the widget_spatial_autio_view_v2 layout: a LinearLayoutCompat root holding an
 * ExpandableLayout, four MaterialButtons, a MySwitchMaterial and a RelativeLayout. As in the
 * non-V2 binding, the root itself also serves as the container field. inflate builds the tree and
 * hands it to bind. bind searches seven ids in a fixed order and constructs the object only when
 * every one is found; otherwise it throws, naming the first absent id.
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

import net.cachapa.expandablelayout.ExpandableLayout;

public final class WidgetSpatialAutioViewV2Binding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ExpandableLayout expandableLayout;

  /**
   * Same reference as rootView, since bind casts the root once for this field and again for the
   * constructor's first argument.
   */
  @NonNull
  public final LinearLayoutCompat container;

  @NonNull
  public final MaterialButton recalibrateTrackingButton;

  @NonNull
  public final MaterialButton standardButton;

  @NonNull
  public final MaterialButton titleButton;

  @NonNull
  public final MaterialButton wheadTrackingButton;

  @NonNull
  public final MySwitchMaterial enableSwitch;

  @NonNull
  public final RelativeLayout backgroundLayout;

  public WidgetSpatialAutioViewV2Binding(@NonNull LinearLayoutCompat rootView,
      @NonNull ExpandableLayout expandableLayout, @NonNull LinearLayoutCompat container,
      @NonNull MaterialButton recalibrateTrackingButton, @NonNull MaterialButton standardButton,
      @NonNull MaterialButton titleButton, @NonNull MaterialButton wheadTrackingButton,
      @NonNull MySwitchMaterial enableSwitch, @NonNull RelativeLayout backgroundLayout) {
    this.rootView = rootView;
    this.expandableLayout = expandableLayout;
    this.container = container;
    this.recalibrateTrackingButton = recalibrateTrackingButton;
    this.standardButton = standardButton;
    this.titleButton = titleButton;
    this.wheadTrackingButton = wheadTrackingButton;
    this.enableSwitch = enableSwitch;
    this.backgroundLayout = backgroundLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSpatialAutioViewV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation; the caller must add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSpatialAutioViewV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, and attaching is left to addView. A true attachToParent
    // therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.widget_spatial_autio_view_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSpatialAutioViewV2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // Order of checks: expandable_layout, mb_recalibrate_tracking, mb_standard, mb_title,
    // mb_whead_tracking, msc_enable, rl_bg. Each break leaves id at the failing entry. For
    // example, if mb_standard and rl_bg are both absent, the first two checks pass, the third
    // breaks, and only mb_standard is reported.
    missingId: {
      id = R.id.expandable_layout;
      ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      // This cast comes after the expandable_layout check, so a missing expandable_layout is
      // reported even when the root has the wrong type. Otherwise a root that is not a
      // LinearLayoutCompat throws a ClassCastException here, before the remaining lookups.
      LinearLayoutCompat container = (LinearLayoutCompat) rootView;

      id = R.id.mb_recalibrate_tracking;
      MaterialButton recalibrateTrackingButton = ViewBindings.findChildViewById(rootView, id);
      if (recalibrateTrackingButton == null) {
        break missingId;
      }

      id = R.id.mb_standard;
      MaterialButton standardButton = ViewBindings.findChildViewById(rootView, id);
      if (standardButton == null) {
        break missingId;
      }

      id = R.id.mb_title;
      MaterialButton titleButton = ViewBindings.findChildViewById(rootView, id);
      if (titleButton == null) {
        break missingId;
      }

      id = R.id.mb_whead_tracking;
      MaterialButton wheadTrackingButton = ViewBindings.findChildViewById(rootView, id);
      if (wheadTrackingButton == null) {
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

      // All seven lookups succeeded. Arguments follow the constructor's parameter order, with the
      // root passed both as rootView and as container.
      return new WidgetSpatialAutioViewV2Binding((LinearLayoutCompat) rootView, expandableLayout,
          container, recalibrateTrackingButton, standardButton, titleButton, wheadTrackingButton,
          enableSwitch, backgroundLayout);
    }
    // The NullPointerException message carries the resource name of the first missing id, not the
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
