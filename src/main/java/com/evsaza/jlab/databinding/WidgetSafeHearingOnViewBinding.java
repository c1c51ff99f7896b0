/*
 * Binds the widget_safe_hearing_on_view layout to typed fields. These cover an expandable section,
 * an expand button, a help image, three IconView children and a range seek bar. inflate creates
 * the layout, optionally adds it to a parent, then passes the root to bind. bind looks up seven
 * children in order and casts the root only after all are found. The first missing id ends the
 * search and is named in a NullPointerException.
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

public final class WidgetSafeHearingOnViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ExpandableLayout expandableLayout;

  @NonNull
  public final MaterialButton expandButton;

  @NonNull
  public final ImageView helpIcon;

  /**
   * Bound to id mb_85 as an IconView, not a button type.
   */
  @NonNull
  public final IconView icon85;

  @NonNull
  public final IconView icon95;

  /**
   * Bound to id mb_max, checked after mb_85, mb_95 and mb_expand.
   */
  @NonNull
  public final IconView maxIcon;

  @NonNull
  public final RangeSeekBar valueSeekBar;

  /**
   * Three IconView parameters share a type, and expandButton sits between icon95 and maxIcon, so
   * misordered arguments compile but attach the wrong views.
   */
  public WidgetSafeHearingOnViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ExpandableLayout expandableLayout, @NonNull ImageView helpIcon,
      @NonNull IconView icon85, @NonNull IconView icon95, @NonNull MaterialButton expandButton,
      @NonNull IconView maxIcon, @NonNull RangeSeekBar valueSeekBar) {
    this.rootView = rootView;
    this.expandableLayout = expandableLayout;
    this.expandButton = expandButton;
    this.helpIcon = helpIcon;
    this.icon85 = icon85;
    this.icon95 = icon95;
    this.maxIcon = maxIcon;
    this.valueSeekBar = valueSeekBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSafeHearingOnViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSafeHearingOnViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root itself, since attachment is done by addView;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.widget_safe_hearing_on_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSafeHearingOnViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so breaking out leaves id naming the child that was absent.
    missingId: {
      id = R.id.expandable_layout;
      ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      id = R.id.iv_help;
      ImageView helpIcon = ViewBindings.findChildViewById(rootView, id);
      if (helpIcon == null) {
        break missingId;
      }

      // The assignment to IconView means a layout that declares mb_85 as another view class fails
      // here with ClassCastException instead of reaching the null check.
      id = R.id.mb_85;
      IconView icon85 = ViewBindings.findChildViewById(rootView, id);
      if (icon85 == null) {
        break missingId;
      }

      id = R.id.mb_95;
      IconView icon95 = ViewBindings.findChildViewById(rootView, id);
      if (icon95 == null) {
        break missingId;
      }

      id = R.id.mb_expand;
      MaterialButton expandButton = ViewBindings.findChildViewById(rootView, id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.mb_max;
      IconView maxIcon = ViewBindings.findChildViewById(rootView, id);
      if (maxIcon == null) {
        break missingId;
      }

      // The seek bar is looked up last, after the six other children have been found.
      id = R.id.rsb_value;
      RangeSeekBar valueSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (valueSeekBar == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a LinearLayoutCompat raises
      // ClassCastException only when every child is present.
      return new WidgetSafeHearingOnViewBinding((LinearLayoutCompat) rootView,
          expandableLayout, helpIcon, icon85, icon95, expandButton, maxIcon, valueSeekBar);
    }
    // For example, if mb_95 is absent, id still holds R.id.mb_95 and its full resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
