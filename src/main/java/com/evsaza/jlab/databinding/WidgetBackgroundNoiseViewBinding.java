/*
 * Gives typed access to the background-noise widget layout: its expandable section, three icon
 * views, help image, expand button and range seek bar. Both inflate overloads end in bind, which
 * callers may also use on an already inflated root. bind looks up each required child by ID in a
 * fixed order and throws naming the first one it cannot find, so a returned binding never holds a
 * null view.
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

import cn.zennelia.base.widget.IconView;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class WidgetBackgroundNoiseViewBinding implements ViewBinding {
  /**
   * Top view of the layout and the same object as linear, because bind casts the root for both.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ExpandableLayout expandableLayout;

  @NonNull
  public final IconView icvLoud;

  @NonNull
  public final IconView icvMedium;

  @NonNull
  public final IconView icvQuiet;

  @NonNull
  public final ImageView ivHelp;

  @NonNull
  public final LinearLayoutCompat linear;

  @NonNull
  public final MaterialButton mbExpand;

  @NonNull
  public final RangeSeekBar rsbValue;

  /**
   * Stores the references unchecked; only bind guarantees that all of them are present.
   */
  public WidgetBackgroundNoiseViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ExpandableLayout expandableLayout, @NonNull IconView icvLoud,
      @NonNull IconView icvMedium, @NonNull IconView icvQuiet, @NonNull ImageView ivHelp,
      @NonNull LinearLayoutCompat linear, @NonNull MaterialButton mbExpand,
      @NonNull RangeSeekBar rsbValue) {
    this.rootView = rootView;
    this.expandableLayout = expandableLayout;
    this.icvLoud = icvLoud;
    this.icvMedium = icvMedium;
    this.icvQuiet = icvQuiet;
    this.ivHelp = ivHelp;
    this.linear = linear;
    this.mbExpand = mbExpand;
    this.rsbValue = rsbValue;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetBackgroundNoiseViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetBackgroundNoiseViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view here; the parent only supplies layout params.
    // Attachment is done by addView below, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.widget_background_noise_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetBackgroundNoiseViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID into id before searching, so breaking out of this labeled block
    // leaves id naming the first missing view. For example, if icv_loud and rsb_value are both
    // absent, only icv_loud is reported.
    missingId: {
      id = R.id.expandable_layout;
      ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      id = R.id.icv_loud;
      IconView icvLoud = ViewBindings.findChildViewById(rootView, id);
      if (icvLoud == null) {
        break missingId;
      }

      id = R.id.icv_medium;
      IconView icvMedium = ViewBindings.findChildViewById(rootView, id);
      if (icvMedium == null) {
        break missingId;
      }

      id = R.id.icv_quiet;
      IconView icvQuiet = ViewBindings.findChildViewById(rootView, id);
      if (icvQuiet == null) {
        break missingId;
      }

      id = R.id.iv_help;
      ImageView ivHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivHelp == null) {
        break missingId;
      }

      // The root is itself the linear view, so it is cast rather than searched for; a root of
      // another type fails with ClassCastException.
      LinearLayoutCompat linear = (LinearLayoutCompat) rootView;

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

      return new WidgetBackgroundNoiseViewBinding((LinearLayoutCompat) rootView, expandableLayout,
          icvLoud, icvMedium, icvQuiet, ivHelp, linear, mbExpand, rsbValue);
    }
    // Converts the numeric ID into its resource name so the exception says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
