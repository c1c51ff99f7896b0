/*
 * Binds the widget_receive_mode_view layout to typed fields for an expandable section, two buttons
 * and a range seek bar. inflate builds the layout, optionally adds it to a parent, then hands the
 * root to bind. bind looks up four children in order and casts the root only once all four are
 * found. The first missing id is reported in a NullPointerException.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class WidgetReceiveModeViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ExpandableLayout expandableLayout;

  @NonNull
  public final MaterialButton expandButton;

  @NonNull
  public final RangeSeekBar receiveModeSeekBar;

  @NonNull
  public final MaterialButton startReceivingButton;

  /**
   * Both MaterialButton parameters come in the order expandButton then startReceivingButton;
   * swapping them still compiles but binds each field to the other view.
   */
  public WidgetReceiveModeViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ExpandableLayout expandableLayout, @NonNull MaterialButton expandButton,
      @NonNull MaterialButton startReceivingButton, @NonNull RangeSeekBar receiveModeSeekBar) {
    this.rootView = rootView;
    this.expandableLayout = expandableLayout;
    this.expandButton = expandButton;
    this.receiveModeSeekBar = receiveModeSeekBar;
    this.startReceivingButton = startReceivingButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetReceiveModeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetReceiveModeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root itself because attachment is left to addView; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_receive_mode_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetReceiveModeViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break leaves id naming the child that was not
    // found.
    missingId: {
      id = R.id.expandable_layout;
      ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      id = R.id.mb_expand;
      MaterialButton expandButton = ViewBindings.findChildViewById(rootView, id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.mb_start_receiving;
      MaterialButton startReceivingButton = ViewBindings.findChildViewById(rootView, id);
      if (startReceivingButton == null) {
        break missingId;
      }

      // The seek bar is looked up last, so it is only checked when the expandable layout and both
      // buttons exist.
      id = R.id.rsb_receive_mode;
      RangeSeekBar receiveModeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (receiveModeSeekBar == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup succeeds, so a root that is not a
      // LinearLayoutCompat raises ClassCastException only when all four children are present.
      return new WidgetReceiveModeViewBinding((LinearLayoutCompat) rootView,
          expandableLayout, expandButton, startReceivingButton, receiveModeSeekBar);
    }
    // getResourceName converts the failing id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
