/*
 * Binds the hearing level widget layout, exposing its expandable section, the ll_expand container,
 * left and right range seek bars, a left/right sync switch and three labels. Both inflate methods
 * inflate the layout and hand the root to bind, and bind can also be used on an existing root.
 * bind checks eight children by id in a fixed order and throws on the first one that is absent,
 * naming its resource. The root view fills two fields, rootView and llLayout, so both refer to the
 * same object.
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

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.jlab.app.R;
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class WidgetHearingLevelViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ExpandableLayout expandableLayout;

  /**
   * Not a separate child: bind sets it to the root view, so it is the very same object as
   * rootView.
   */
  @NonNull
  public final LinearLayoutCompat llLayout;

  @NonNull
  public final LinearLayoutCompat llExpand;

  @NonNull
  public final RangeSeekBar rsbLeftValue;

  @NonNull
  public final RangeSeekBar rsbRightValue;

  @NonNull
  public final SwitchMaterial scSyncLrEnable;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvSyncLR;

  public WidgetHearingLevelViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ExpandableLayout expandableLayout, @NonNull LinearLayoutCompat llLayout,
      @NonNull LinearLayoutCompat llExpand, @NonNull RangeSeekBar rsbLeftValue,
      @NonNull RangeSeekBar rsbRightValue, @NonNull SwitchMaterial scSyncLrEnable,
      @NonNull TextView tvLeft, @NonNull TextView tvRight, @NonNull TextView tvSyncLR) {
    this.rootView = rootView;
    this.expandableLayout = expandableLayout;
    this.llLayout = llLayout;
    this.llExpand = llExpand;
    this.rsbLeftValue = rsbLeftValue;
    this.rsbRightValue = rsbRightValue;
    this.scSyncLrEnable = scSyncLrEnable;
    this.tvLeft = tvLeft;
    this.tvRight = tvRight;
    this.tvSyncLR = tvSyncLR;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetHearingLevelViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching; the caller is responsible for placing getRoot() in
    // a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetHearingLevelViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left off here and done by addView below, so the returned root is the layout's own
    // root rather than parent. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.widget_hearing_level_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing child makes bind throw after the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static WidgetHearingLevelViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.expandable_layout;
      ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      // Taken from the root by a cast, not looked up, so it needs no null check. At this point id
      // still holds expandable_layout's id, but it is reassigned before the next break, so error
      // messages stay correct. A root that is not a LinearLayoutCompat fails at this cast.
      LinearLayoutCompat llLayout = (LinearLayoutCompat) rootView;

      id = R.id.ll_expand;
      // The lookups from here to tv_sync_l_r run in constructor-argument order. Only the first
      // absent id is reported, so a layout missing both rsb_left_value and tv_right names
      // rsb_left_value.
      LinearLayoutCompat llExpand = ViewBindings.findChildViewById(rootView, id);
      if (llExpand == null) {
        break missingId;
      }

      id = R.id.rsb_left_value;
      RangeSeekBar rsbLeftValue = ViewBindings.findChildViewById(rootView, id);
      if (rsbLeftValue == null) {
        break missingId;
      }

      id = R.id.rsb_right_value;
      RangeSeekBar rsbRightValue = ViewBindings.findChildViewById(rootView, id);
      if (rsbRightValue == null) {
        break missingId;
      }

      id = R.id.sc_sync_lr_enable;
      SwitchMaterial scSyncLrEnable = ViewBindings.findChildViewById(rootView, id);
      if (scSyncLrEnable == null) {
        break missingId;
      }

      id = R.id.tv_left;
      TextView tvLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tv_right;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tv_sync_l_r;
      TextView tvSyncLR = ViewBindings.findChildViewById(rootView, id);
      if (tvSyncLR == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as llLayout. Both casts act on the same object,
      // so a wrong root type has already failed at the earlier cast.
      return new WidgetHearingLevelViewBinding((LinearLayoutCompat) rootView, expandableLayout,
          llLayout, llExpand, rsbLeftValue, rsbRightValue, scSyncLrEnable, tvLeft, tvRight,
          tvSyncLR);
    }
    // id holds the last id assigned before the break. For example, if all lookups pass except
    // tv_sync_l_r, the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
