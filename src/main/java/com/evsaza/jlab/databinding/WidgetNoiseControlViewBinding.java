/*
 * Binds the widget_noise_control_view layout to typed fields: an expandable section, two button
 * rows, two buttons, a switch, a range seek bar and a checked text view. inflate builds the layout
 * without letting the inflater attach it, adds it to a parent if asked, then hands the root to
 * bind. bind looks up eight children in a fixed order and builds the binding only when every one
 * is present. The first absent id ends the search and is reported in a NullPointerException.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.MySwitchMaterial;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class WidgetNoiseControlViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Holds the same view as rootView; bind casts the root once for this field and again for the
   * rootView argument.
   */
  @NonNull
  public final LinearLayoutCompat root;

  @NonNull
  public final AppCompatCheckedTextView beAwareText;

  @NonNull
  public final MaterialButton undoButton;

  @NonNull
  public final MySwitchMaterial enableSwitch;

  @NonNull
  public final ExpandableLayout expandableLayout;

  @NonNull
  public final LinearLayoutCompat llButtonBeAwareOn;

  @NonNull
  public final LinearLayoutCompat llButtonNoise;

  @NonNull
  public final MaterialButton soundExpandButton;

  @NonNull
  public final RangeSeekBar valueSeekBar;

  /**
   * Parameter order differs from field order: root is the fifth argument and has the same type as
   * rootView, and the two MaterialButton parameters share a type too, so swapped arguments still
   * compile but bind the wrong views.
   */
  public WidgetNoiseControlViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ExpandableLayout expandableLayout, @NonNull LinearLayoutCompat llButtonBeAwareOn,
      @NonNull LinearLayoutCompat llButtonNoise, @NonNull LinearLayoutCompat root,
      @NonNull MaterialButton soundExpandButton, @NonNull MaterialButton undoButton,
      @NonNull MySwitchMaterial enableSwitch, @NonNull RangeSeekBar valueSeekBar,
      @NonNull AppCompatCheckedTextView beAwareText) {
    this.rootView = rootView;
    this.root = root;
    this.beAwareText = beAwareText;
    this.undoButton = undoButton;
    this.enableSwitch = enableSwitch;
    this.expandableLayout = expandableLayout;
    this.llButtonBeAwareOn = llButtonBeAwareOn;
    this.llButtonNoise = llButtonNoise;
    this.soundExpandButton = soundExpandButton;
    this.valueSeekBar = valueSeekBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetNoiseControlViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetNoiseControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root itself and parent only
    // provides layout params; a true attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.widget_noise_control_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetNoiseControlViewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path while id still
    // holds the id that was just searched.
    missingId: {
      id = R.id.expandable_layout;
      // findChildViewById returns null when no child has this id; the assignment to the declared
      // type also means a view of another class fails with ClassCastException instead of reaching
      // the null check.
      ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      id = R.id.ll_button_beawareon;
      LinearLayoutCompat llButtonBeAwareOn = ViewBindings.findChildViewById(rootView, id);
      if (llButtonBeAwareOn == null) {
        break missingId;
      }

      id = R.id.ll_button_noise;
      LinearLayoutCompat llButtonNoise = ViewBindings.findChildViewById(rootView, id);
      if (llButtonNoise == null) {
        break missingId;
      }

      // The root cast comes after three lookups, so a missing expandable_layout,
      // ll_button_beawareon or ll_button_noise is reported before a root of the wrong type could
      // raise ClassCastException.
      LinearLayoutCompat root = (LinearLayoutCompat) rootView;

      id = R.id.mb_sound_4_expand;
      MaterialButton soundExpandButton = ViewBindings.findChildViewById(rootView, id);
      if (soundExpandButton == null) {
        break missingId;
      }

      id = R.id.mb_undo;
      MaterialButton undoButton = ViewBindings.findChildViewById(rootView, id);
      if (undoButton == null) {
        break missingId;
      }

      id = R.id.msc_enable;
      MySwitchMaterial enableSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableSwitch == null) {
        break missingId;
      }

      id = R.id.rsb_value;
      RangeSeekBar valueSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (valueSeekBar == null) {
        break missingId;
      }

      id = R.id.tv_be_aware;
      AppCompatCheckedTextView beAwareText = ViewBindings.findChildViewById(rootView, id);
      if (beAwareText == null) {
        break missingId;
      }

      return new WidgetNoiseControlViewBinding((LinearLayoutCompat) rootView, expandableLayout,
          llButtonBeAwareOn, llButtonNoise, root, soundExpandButton, undoButton, enableSwitch,
          valueSeekBar, beAwareText);
    }
    // For example, if mb_undo is absent, id still holds R.id.mb_undo, and the message carries the
    // full resource name that getResourceName returns for it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
