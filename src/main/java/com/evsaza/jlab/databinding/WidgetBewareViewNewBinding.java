/*
 * Gives typed access to the widget_beware_view_new layout: its expandable section, help image,
 * three material buttons, a range seek bar and two switches. The inflate overloads produce the
 * root view and pass it to bind, which callers can also use on an existing root. bind fetches each
 * required child by ID in a set order and stops at the first missing one, throwing with its
 * resource name. Any binding obtained through bind therefore has every view present.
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

public final class WidgetBewareViewNewBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ExpandableLayout expandableLayout;

  @NonNull
  public final ImageView ivHelp;

  /**
   * Not a separate child: bind assigns the root itself here, so linear and rootView are the same
   * instance.
   */
  @NonNull
  public final LinearLayoutCompat linear;

  @NonNull
  public final MaterialButton mbBeAware;

  @NonNull
  public final MaterialButton mbBeAwareOff;

  @NonNull
  public final MaterialButton mbExpand;

  @NonNull
  public final RangeSeekBar rsbValue;

  @NonNull
  public final cn.zennelia.base.widget.MySwitchMaterial scBeaware;

  @NonNull
  public final cn.zennelia.base.widget.MySwitchMaterial scBeawareOff;

  /**
   * Takes the views as given without checks; bind is the route that ensures none are null.
   */
  public WidgetBewareViewNewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ExpandableLayout expandableLayout, @NonNull ImageView ivHelp,
      @NonNull LinearLayoutCompat linear, @NonNull MaterialButton mbBeAware,
      @NonNull MaterialButton mbBeAwareOff, @NonNull MaterialButton mbExpand,
      @NonNull RangeSeekBar rsbValue, @NonNull MySwitchMaterial scBeaware,
      @NonNull MySwitchMaterial scBeawareOff) {
    this.rootView = rootView;
    this.expandableLayout = expandableLayout;
    this.ivHelp = ivHelp;
    this.linear = linear;
    this.mbBeAware = mbBeAware;
    this.mbBeAwareOff = mbBeAwareOff;
    this.mbExpand = mbExpand;
    this.rsbValue = rsbValue;
    this.scBeaware = scBeaware;
    this.scBeawareOff = scBeawareOff;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetBewareViewNewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetBewareViewNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, and the parent only shapes layout params; attachment is done by
    // the addView call instead, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_beware_view_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetBewareViewNewBinding bind(@NonNull View rootView) {
    int id;
    // Before each search, the view's ID is stored in id; a break from this labeled block therefore
    // leaves id pointing at the first missing view. With mb_be_aware_off and sc_beaware both
    // absent, the error names only mb_be_aware_off, which is checked earlier.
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

      // The root is cast instead of looked up, so a root that is not a LinearLayoutCompat throws
      // ClassCastException at this point.
      LinearLayoutCompat linear = (LinearLayoutCompat) rootView;

      id = R.id.mb_be_aware;
      MaterialButton mbBeAware = ViewBindings.findChildViewById(rootView, id);
      if (mbBeAware == null) {
        break missingId;
      }

      id = R.id.mb_be_aware_off;
      MaterialButton mbBeAwareOff = ViewBindings.findChildViewById(rootView, id);
      if (mbBeAwareOff == null) {
        break missingId;
      }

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

      id = R.id.sc_beaware;
      MySwitchMaterial scBeaware = ViewBindings.findChildViewById(rootView, id);
      if (scBeaware == null) {
        break missingId;
      }

      id = R.id.sc_beaware_off;
      MySwitchMaterial scBeawareOff = ViewBindings.findChildViewById(rootView, id);
      if (scBeawareOff == null) {
        break missingId;
      }

      // The root is cast a second time for rootView, giving the same object that was stored in
      // linear.
      return new WidgetBewareViewNewBinding((LinearLayoutCompat) rootView, expandableLayout, ivHelp,
          linear, mbBeAware, mbBeAwareOff, mbExpand, rsbValue, scBeaware, scBeawareOff);
    }
    // Looks up the resource name of the missing ID so the NullPointerException message identifies
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
