/*
 * Gives typed access to the battery-saver widget layout: its expandable section, help image,
 * expand button, two range seek bars and two text views. The inflate overloads inflate the layout
 * without attaching it, optionally add it to a parent, and then hand the root to bind. bind
 * resolves all seven children by ID in declaration order and throws if any is missing, so a
 * constructed binding from bind never carries a null field.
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

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class WidgetBatterySaverBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ExpandableLayout expandableLayout;

  @NonNull
  public final ImageView ivHelp;

  @NonNull
  public final MaterialButton mbExpand;

  @NonNull
  public final RangeSeekBar rsbLedTurnOff;

  @NonNull
  public final RangeSeekBar rsbPowerOff;

  @NonNull
  public final TextView tvLedTurnOff;

  @NonNull
  public final TextView tvPowerOff;

  /**
   * Assigns the references as passed; nothing is validated here, which is why callers normally go
   * through bind.
   */
  public WidgetBatterySaverBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ExpandableLayout expandableLayout, @NonNull ImageView ivHelp,
      @NonNull MaterialButton mbExpand, @NonNull RangeSeekBar rsbLedTurnOff,
      @NonNull RangeSeekBar rsbPowerOff, @NonNull TextView tvLedTurnOff,
      @NonNull TextView tvPowerOff) {
    this.rootView = rootView;
    this.expandableLayout = expandableLayout;
    this.ivHelp = ivHelp;
    this.mbExpand = mbExpand;
    this.rsbLedTurnOff = rsbLedTurnOff;
    this.rsbPowerOff = rsbPowerOff;
    this.tvLedTurnOff = tvLedTurnOff;
    this.tvPowerOff = tvPowerOff;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetBatterySaverBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that inflates with no parent, so the root has no container layout
    // params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetBatterySaverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, with attachment fixed to false; addView then
    // attaches when asked. A null parent with attachToParent set to true fails at addView.
    View root = inflater.inflate(R.layout.widget_battery_saver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetBatterySaverBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so on a break it holds the ID of the view that was not
    // found. If tv_led_turn_off is the first absent view, the message names it even if
    // tv_power_off is also missing.
    missingId: {
      id = R.id.expandable_layout;
      ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      id = R.id.iv_help;
      ImageView ivHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivHelp == null) {
        break missingId;
      }

      id = R.id.mb_expand;
      MaterialButton mbExpand = ViewBindings.findChildViewById(rootView, id);
      if (mbExpand == null) {
        break missingId;
      }

      id = R.id.rsb_led_turn_off;
      RangeSeekBar rsbLedTurnOff = ViewBindings.findChildViewById(rootView, id);
      if (rsbLedTurnOff == null) {
        break missingId;
      }

      id = R.id.rsb_power_off;
      RangeSeekBar rsbPowerOff = ViewBindings.findChildViewById(rootView, id);
      if (rsbPowerOff == null) {
        break missingId;
      }

      id = R.id.tv_led_turn_off;
      TextView tvLedTurnOff = ViewBindings.findChildViewById(rootView, id);
      if (tvLedTurnOff == null) {
        break missingId;
      }

      id = R.id.tv_power_off;
      TextView tvPowerOff = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerOff == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat, so passing a view of another type throws
      // ClassCastException.
      return new WidgetBatterySaverBinding((LinearLayoutCompat) rootView, expandableLayout, ivHelp,
          mbExpand, rsbLedTurnOff, rsbPowerOff, tvLedTurnOff, tvPowerOff);
    }
    // Resolves the ID to its resource name for the message; the exception type is
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
