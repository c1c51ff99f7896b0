/*
 * Binds the widget_sleep_timer layout to typed fields. inflate builds the view tree and hands its
 * root to bind, which looks up five required descendants by id and passes them, with the root, to
 * the constructor. The object only holds these references: callers reach the root through getRoot
 * and the children through the public final fields. bind is public, so it also works on a tree
 * inflated elsewhere, as long as that tree has the same ids and a LinearLayoutCompat root.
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

public final class WidgetSleepTimerBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ExpandableLayout expandableLayout;

  @NonNull
  public final ImageView helpIcon;

  @NonNull
  public final MaterialButton expandButton;

  @NonNull
  public final RangeSeekBar powerOffSeekBar;

  @NonNull
  public final TextView powerOffText;

  /**
   * Stores the views as given without checking them; bind is the path that checks each one for
   * null before calling this.
   */
  public WidgetSleepTimerBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ExpandableLayout expandableLayout, @NonNull ImageView helpIcon,
      @NonNull MaterialButton expandButton, @NonNull RangeSeekBar powerOffSeekBar,
      @NonNull TextView powerOffText) {
    this.rootView = rootView;
    this.expandableLayout = expandableLayout;
    this.helpIcon = helpIcon;
    this.expandButton = expandButton;
    this.powerOffSeekBar = powerOffSeekBar;
    this.powerOffText = powerOffText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSleepTimerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add getRoot() to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSleepTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params, and attachToRoot
    // is always false. Attaching happens through addView below, so when attachToParent is true,
    // parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.widget_sleep_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSleepTimerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // A failed lookup breaks out of this block while id still holds the id just searched for, so
    // the throw below names the first missing view in lookup order. For example, if iv_help is
    // absent, the expandable_layout check passes and the message reports iv_help.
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

      id = R.id.mb_expand;
      MaterialButton expandButton = ViewBindings.findChildViewById(rootView, id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.rsb_power_off;
      RangeSeekBar powerOffSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (powerOffSeekBar == null) {
        break missingId;
      }

      id = R.id.tv_power_off;
      TextView powerOffText = ViewBindings.findChildViewById(rootView, id);
      if (powerOffText == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast throws a ClassCastException if the
      // layout root is not a LinearLayoutCompat.
      return new WidgetSleepTimerBinding((LinearLayoutCompat) rootView, expandableLayout,
          helpIcon, expandButton, powerOffSeekBar, powerOffText);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
