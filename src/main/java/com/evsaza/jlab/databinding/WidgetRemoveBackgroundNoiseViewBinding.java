/*
 * Binds the background noise widget layout: an expandable section, an expand button, a single
 * range seek bar and a label. inflate builds the layout and passes its root to bind, which can
 * also be called on an existing root. bind checks four children by id, stops at the first missing
 * one with an exception naming it, and otherwise builds the binding. rootView and llLayout both
 * hold the root view.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class WidgetRemoveBackgroundNoiseViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ExpandableLayout expandableLayout;

  /**
   * Same object as rootView, set in bind by casting the root instead of by an id lookup.
   */
  @NonNull
  public final LinearLayoutCompat llLayout;

  @NonNull
  public final MaterialButton mbExpand;

  @NonNull
  public final RangeSeekBar rsbValue;

  @NonNull
  public final TextView tvNormalNoise;

  public WidgetRemoveBackgroundNoiseViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ExpandableLayout expandableLayout, @NonNull LinearLayoutCompat llLayout,
      @NonNull MaterialButton mbExpand, @NonNull RangeSeekBar rsbValue,
      @NonNull TextView tvNormalNoise) {
    this.rootView = rootView;
    this.expandableLayout = expandableLayout;
    this.llLayout = llLayout;
    this.mbExpand = mbExpand;
    this.rsbValue = rsbValue;
    this.tvNormalNoise = tvNormalNoise;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetRemoveBackgroundNoiseViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent layout params; the caller has to add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetRemoveBackgroundNoiseViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach off so the result is the layout root rather than parent, then attaches
    // manually if asked. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.widget_remove_background_noise_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetRemoveBackgroundNoiseViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.expandable_layout;
      ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      // No lookup, so there is no null check; id keeps expandable_layout's value only until the
      // next assignment. A root that is not a LinearLayoutCompat throws ClassCastException here.
      LinearLayoutCompat llLayout = (LinearLayoutCompat) rootView;

      id = R.id.mb_expand;
      MaterialButton mbExpand = ViewBindings.findChildViewById(rootView, id);
      if (mbExpand == null) {
        break missingId;
      }

      id = R.id.rsb_value;
      RangeSeekBar rsbValue = ViewBindings.findChildViewById(rootView, id);
      if (rsbValue == null) {
        break missingId;
      }

      id = R.id.tv_normal_noise;
      TextView tvNormalNoise = ViewBindings.findChildViewById(rootView, id);
      if (tvNormalNoise == null) {
        break missingId;
      }

      // The root appears twice in these arguments, as rootView and as llLayout.
      return new WidgetRemoveBackgroundNoiseViewBinding((LinearLayoutCompat) rootView,
          expandableLayout, llLayout, mbExpand, rsbValue, tvNormalNoise);
    }
    // id names the child whose lookup failed. For example, if expandable_layout, mb_expand and
    // rsb_value are found but tv_normal_noise is not, the message gives tv_normal_noise's resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
