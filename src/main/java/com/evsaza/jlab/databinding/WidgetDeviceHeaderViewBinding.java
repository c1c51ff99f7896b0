/*
 * Gives typed access to the views of the widget_device_header_view layout, whose root is a
 * RelativeLayout. The inflate overloads create the view tree and then call bind, the single place
 * where children are looked up. bind checks seventeen ids one after another, stopping at the first
 * one with no matching descendant. When every lookup succeeds, the views and the root go to the
 * constructor, and the resulting binding holds them in final fields. No lookup is repeated after
 * construction, so callers read the fields directly.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jlab.app.R;

public final class WidgetDeviceHeaderViewBinding implements ViewBinding {
  /**
   * The layout's top element; bind casts the given view to RelativeLayout, so a layout with
   * another root type fails there with ClassCastException.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageFilterView ifvPhoto;

  @NonNull
  public final ImageView ivBatteryBox;

  @NonNull
  public final ImageView ivBatteryLeft;

  @NonNull
  public final ImageView ivBatteryRight;

  @NonNull
  public final LinearLayoutCompat llBattery;

  @NonNull
  public final LinearLayoutCompat llBatteryBox;

  @NonNull
  public final LinearLayoutCompat llBatteryLeft;

  @NonNull
  public final LinearLayoutCompat llBatteryRight;

  /**
   * A descendant found by id, separate from rootView even though both are RelativeLayouts.
   */
  @NonNull
  public final RelativeLayout rlBg;

  @NonNull
  public final TextView tvBox;

  @NonNull
  public final TextView tvL;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final TextView tvPowerBox;

  @NonNull
  public final TextView tvPowerLeft;

  @NonNull
  public final TextView tvPowerRight;

  @NonNull
  public final TextView tvR;

  @NonNull
  public final View vBackground;

  /**
   * Assigns the arguments unchanged; nothing here rejects a null, so bind is the path that
   * guarantees every field refers to a found view.
   */
  public WidgetDeviceHeaderViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageFilterView ifvPhoto, @NonNull ImageView ivBatteryBox,
      @NonNull ImageView ivBatteryLeft, @NonNull ImageView ivBatteryRight,
      @NonNull LinearLayoutCompat llBattery, @NonNull LinearLayoutCompat llBatteryBox,
      @NonNull LinearLayoutCompat llBatteryLeft, @NonNull LinearLayoutCompat llBatteryRight,
      @NonNull RelativeLayout rlBg, @NonNull TextView tvBox, @NonNull TextView tvL,
      @NonNull AppCompatTextView tvName, @NonNull TextView tvPowerBox,
      @NonNull TextView tvPowerLeft, @NonNull TextView tvPowerRight, @NonNull TextView tvR,
      @NonNull View vBackground) {
    this.rootView = rootView;
    this.ifvPhoto = ifvPhoto;
    this.ivBatteryBox = ivBatteryBox;
    this.ivBatteryLeft = ivBatteryLeft;
    this.ivBatteryRight = ivBatteryRight;
    this.llBattery = llBattery;
    this.llBatteryBox = llBatteryBox;
    this.llBatteryLeft = llBatteryLeft;
    this.llBatteryRight = llBatteryRight;
    this.rlBg = rlBg;
    this.tvBox = tvBox;
    this.tvL = tvL;
    this.tvName = tvName;
    this.tvPowerBox = tvPowerBox;
    this.tvPowerLeft = tvPowerLeft;
    this.tvPowerRight = tvPowerRight;
    this.tvR = tvR;
    this.vBackground = vBackground;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDeviceHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the returned root has no parent and no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDeviceHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: with true, LayoutInflater would return parent instead of
    // the layout root, and bind would then cast and search the wrong view.
    View root = inflater.inflate(R.layout.widget_device_header_view, parent, false);
    if (attachToParent) {
      // Attaching after inflation keeps the layout params derived from parent; parent has to be
      // non-null on this branch.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDeviceHeaderViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step assigns id before its lookup, so after a break id names the first failing view; if
    // ifv_photo through ll_battery_right are found but rl_bg is not, id is R.id.rl_bg.
    missingId: {
      id = R.id.ifv_photo;
      // The lookup is generic and cast to the variable's type on assignment, so a view with the
      // right id but an incompatible class throws ClassCastException here rather than breaking
      // out.
      ImageFilterView ifvPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ifvPhoto == null) {
        break missingId;
      }

      id = R.id.iv_battery__box;
      ImageView ivBatteryBox = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryBox == null) {
        break missingId;
      }

      id = R.id.iv_battery_left;
      ImageView ivBatteryLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryLeft == null) {
        break missingId;
      }

      id = R.id.iv_battery_right;
      ImageView ivBatteryRight = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryRight == null) {
        break missingId;
      }

      id = R.id.ll_battery;
      LinearLayoutCompat llBattery = ViewBindings.findChildViewById(rootView, id);
      if (llBattery == null) {
        break missingId;
      }

      id = R.id.ll_battery_box;
      LinearLayoutCompat llBatteryBox = ViewBindings.findChildViewById(rootView, id);
      if (llBatteryBox == null) {
        break missingId;
      }

      id = R.id.ll_battery_left;
      LinearLayoutCompat llBatteryLeft = ViewBindings.findChildViewById(rootView, id);
      if (llBatteryLeft == null) {
        break missingId;
      }

      id = R.id.ll_battery_right;
      LinearLayoutCompat llBatteryRight = ViewBindings.findChildViewById(rootView, id);
      if (llBatteryRight == null) {
        break missingId;
      }

      id = R.id.rl_bg;
      RelativeLayout rlBg = ViewBindings.findChildViewById(rootView, id);
      if (rlBg == null) {
        break missingId;
      }

      id = R.id.tv_box;
      TextView tvBox = ViewBindings.findChildViewById(rootView, id);
      if (tvBox == null) {
        break missingId;
      }

      id = R.id.tv_l;
      TextView tvL = ViewBindings.findChildViewById(rootView, id);
      if (tvL == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_power_box;
      TextView tvPowerBox = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerBox == null) {
        break missingId;
      }

      id = R.id.tv_power_left;
      TextView tvPowerLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerLeft == null) {
        break missingId;
      }

      id = R.id.tv_power_right;
      TextView tvPowerRight = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerRight == null) {
        break missingId;
      }

      id = R.id.tv_r;
      TextView tvR = ViewBindings.findChildViewById(rootView, id);
      if (tvR == null) {
        break missingId;
      }

      id = R.id.v_background;
      View vBackground = ViewBindings.findChildViewById(rootView, id);
      if (vBackground == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null views.
      return new WidgetDeviceHeaderViewBinding((RelativeLayout) rootView, ifvPhoto, ivBatteryBox,
          ivBatteryLeft, ivBatteryRight, llBattery, llBatteryBox, llBatteryLeft, llBatteryRight,
          rlBg, tvBox, tvL, tvName, tvPowerBox, tvPowerLeft, tvPowerRight, tvR, vBackground);
    }
    // Only reachable through a break, so id is always the id that failed; getResourceName turns it
    // into a readable package:type/entry string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
