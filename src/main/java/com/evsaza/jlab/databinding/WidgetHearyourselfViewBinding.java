/*
 * Holds typed references to views of the widget_hearyourself_view layout. inflate builds the
 * layout and passes its root to bind, which looks up each required ID in turn and stores the views
 * through the constructor. bind throws NullPointerException naming the first ID it cannot find,
 * and llRoot is the root view itself.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.MySwitchMaterial;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class WidgetHearyourselfViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ExpandableLayout expandableLayout;

  @NonNull
  public final ImageView ivHelp;

  @NonNull
  public final LinearLayoutCompat llRoot;

  @NonNull
  public final LinearLayoutCompat llExpand;

  @NonNull
  public final MaterialButton mbUndo;

  @NonNull
  public final MySwitchMaterial mscEnable;

  @NonNull
  public final RangeSeekBar rsbValue;

  /**
   * Parameter order must match the call in bind, where rootView and llRoot receive the same view.
   */
  public WidgetHearyourselfViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ExpandableLayout expandableLayout, @NonNull ImageView ivHelp,
      @NonNull LinearLayoutCompat llRoot, @NonNull LinearLayoutCompat llExpand,
      @NonNull MaterialButton mbUndo, @NonNull MySwitchMaterial mscEnable,
      @NonNull RangeSeekBar rsbValue) {
    this.rootView = rootView;
    this.expandableLayout = expandableLayout;
    this.ivHelp = ivHelp;
    this.llRoot = llRoot;
    this.llExpand = llExpand;
    this.mbUndo = mbUndo;
    this.mscEnable = mscEnable;
    this.rsbValue = rsbValue;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetHearyourselfViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetHearyourselfViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout's root rather than parent, while parent still
    // supplies LayoutParams. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.widget_hearyourself_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetHearyourselfViewBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a failed one it holds the ID that was not found. For
    // example, a missing rsb_value leaves R.id.rsb_value here.
    int id;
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

      // The root is not looked up; it is cast and reused. The cast throws ClassCastException if
      // rootView is not a LinearLayoutCompat, once expandable_layout and iv_help have been found.
      LinearLayoutCompat llRoot = (LinearLayoutCompat) rootView;

      id = R.id.ll_expand;
      LinearLayoutCompat llExpand = ViewBindings.findChildViewById(rootView, id);
      if (llExpand == null) {
        break missingId;
      }

      id = R.id.mb_undo;
      MaterialButton mbUndo = ViewBindings.findChildViewById(rootView, id);
      if (mbUndo == null) {
        break missingId;
      }

      id = R.id.msc_enable;
      MySwitchMaterial mscEnable = ViewBindings.findChildViewById(rootView, id);
      if (mscEnable == null) {
        break missingId;
      }

      id = R.id.rsb_value;
      RangeSeekBar rsbValue = ViewBindings.findChildViewById(rootView, id);
      if (rsbValue == null) {
        break missingId;
      }

      // Reached only after all six lookups returned non-null views.
      return new WidgetHearyourselfViewBinding((LinearLayoutCompat) rootView, expandableLayout,
          ivHelp, llRoot, llExpand, mbUndo, mscEnable, rsbValue);
    }
    // Each break lands here. The full resource name goes into the exception message, so a partly
    // bound object is never returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
