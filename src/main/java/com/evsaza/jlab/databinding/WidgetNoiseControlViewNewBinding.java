/*
 * Binds the widget_noise_control_view_new layout to typed fields. These cover a constraint
 * section, an expandable area, a help image, five buttons, four switches, a range seek bar and a
 * spacer. inflate creates the layout, optionally adds it to a parent and passes the root to bind.
 * bind runs fourteen child lookups in a fixed order inside a labeled block and builds the binding
 * only if all of them succeed. Otherwise it turns the id of the first missing view into a resource
 * name and throws a NullPointerException with it.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.MySwitchMaterial;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class WidgetNoiseControlViewNewBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Holds the same object as rootView; bind casts the one root view for both.
   */
  @NonNull
  public final LinearLayoutCompat root;

  @NonNull
  public final ConstraintLayout adaptiveNoiseLayout;

  @NonNull
  public final MaterialButton adaptiveAncButton;

  @NonNull
  public final MySwitchMaterial adaptiveAncSwitch;

  @NonNull
  public final MaterialButton ancOffButton;

  @NonNull
  public final MaterialButton beAwareButton;

  @NonNull
  public final MySwitchMaterial beAwareSwitch;

  @NonNull
  public final MaterialButton expandButton;

  @NonNull
  public final ExpandableLayout expandableLayout;

  @NonNull
  public final ImageView helpIcon;

  @NonNull
  public final MaterialButton noiseCancellingButton;

  @NonNull
  public final MySwitchMaterial noiseCancellingSwitch;

  @NonNull
  public final MySwitchMaterial offSwitch;

  @NonNull
  public final RangeSeekBar valueSeekBar;

  @NonNull
  public final Space topMarginSpace;

  /**
   * Parameter order follows the lookup order in bind, not the field order; five MaterialButton and
   * four MySwitchMaterial parameters share types, so a swapped argument compiles yet binds the
   * wrong view.
   */
  public WidgetNoiseControlViewNewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout adaptiveNoiseLayout, @NonNull ExpandableLayout expandableLayout,
      @NonNull ImageView helpIcon, @NonNull LinearLayoutCompat root,
      @NonNull MaterialButton adaptiveAncButton, @NonNull MaterialButton ancOffButton,
      @NonNull MaterialButton beAwareButton, @NonNull MaterialButton expandButton,
      @NonNull MaterialButton noiseCancellingButton, @NonNull RangeSeekBar valueSeekBar,
      @NonNull MySwitchMaterial adaptiveAncSwitch, @NonNull MySwitchMaterial beAwareSwitch,
      @NonNull MySwitchMaterial noiseCancellingSwitch, @NonNull MySwitchMaterial offSwitch,
      @NonNull Space topMarginSpace) {
    this.rootView = rootView;
    this.root = root;
    this.adaptiveNoiseLayout = adaptiveNoiseLayout;
    this.adaptiveAncButton = adaptiveAncButton;
    this.adaptiveAncSwitch = adaptiveAncSwitch;
    this.ancOffButton = ancOffButton;
    this.beAwareButton = beAwareButton;
    this.beAwareSwitch = beAwareSwitch;
    this.expandButton = expandButton;
    this.expandableLayout = expandableLayout;
    this.helpIcon = helpIcon;
    this.noiseCancellingButton = noiseCancellingButton;
    this.noiseCancellingSwitch = noiseCancellingSwitch;
    this.offSwitch = offSwitch;
    this.valueSeekBar = valueSeekBar;
    this.topMarginSpace = topMarginSpace;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    // Returns the layout root that inflate attaches or that the caller passed to bind.
    return rootView;
  }

  @NonNull
  public static WidgetNoiseControlViewNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetNoiseControlViewNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root itself, which bind needs, while
    // parent still shapes its layout params; attachToParent true requires a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.widget_noise_control_view_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetNoiseControlViewNewBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first, so when a lookup breaks out of this block id names exactly the
    // view that was absent.
    missingId: {
      id = R.id.cl_adaptive_noise_cancelling;
      // findChildViewById yields null when no child carries this id, and that null sends control
      // to the error path below.
      ConstraintLayout adaptiveNoiseLayout = ViewBindings.findChildViewById(rootView, id);
      if (adaptiveNoiseLayout == null) {
        break missingId;
      }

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

      // The root is cast only after three lookups succeed, so a missing
      // cl_adaptive_noise_cancelling, expandable_layout or iv_help is reported ahead of a root of
      // the wrong type.
      LinearLayoutCompat root = (LinearLayoutCompat) rootView;

      // The five buttons are checked in the order adaptive, off, be-aware, expand,
      // noise-cancelling; if several are absent, the earliest in this order is the one reported.
      id = R.id.mb_adaptive_anc;
      MaterialButton adaptiveAncButton = ViewBindings.findChildViewById(rootView, id);
      if (adaptiveAncButton == null) {
        break missingId;
      }

      id = R.id.mb_anc_off;
      MaterialButton ancOffButton = ViewBindings.findChildViewById(rootView, id);
      if (ancOffButton == null) {
        break missingId;
      }

      id = R.id.mb_be_aware;
      MaterialButton beAwareButton = ViewBindings.findChildViewById(rootView, id);
      if (beAwareButton == null) {
        break missingId;
      }

      id = R.id.mb_expand;
      MaterialButton expandButton = ViewBindings.findChildViewById(rootView, id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.mb_noise_cancelling;
      MaterialButton noiseCancellingButton = ViewBindings.findChildViewById(rootView, id);
      if (noiseCancellingButton == null) {
        break missingId;
      }

      id = R.id.rsb_value;
      RangeSeekBar valueSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (valueSeekBar == null) {
        break missingId;
      }

      // The four switches follow in the order adaptive, be-aware, noise-cancelling, off, with the
      // same first-missing-wins rule.
      id = R.id.sc_adaptive_anc;
      MySwitchMaterial adaptiveAncSwitch = ViewBindings.findChildViewById(rootView, id);
      if (adaptiveAncSwitch == null) {
        break missingId;
      }

      id = R.id.sc_beaware;
      MySwitchMaterial beAwareSwitch = ViewBindings.findChildViewById(rootView, id);
      if (beAwareSwitch == null) {
        break missingId;
      }

      id = R.id.sc_noise_cancelling;
      MySwitchMaterial noiseCancellingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (noiseCancellingSwitch == null) {
        break missingId;
      }

      id = R.id.sc_off;
      MySwitchMaterial offSwitch = ViewBindings.findChildViewById(rootView, id);
      if (offSwitch == null) {
        break missingId;
      }

      // The spacer is looked up last, so it is only checked after the other thirteen lookups have
      // all succeeded.
      id = R.id.space_adaptive_noise_top_margin;
      Space topMarginSpace = ViewBindings.findChildViewById(rootView, id);
      if (topMarginSpace == null) {
        break missingId;
      }

      // rootView is cast again for the first argument and is the same object as root.
      return new WidgetNoiseControlViewNewBinding((LinearLayoutCompat) rootView,
          adaptiveNoiseLayout, expandableLayout, helpIcon, root, adaptiveAncButton, ancOffButton,
          beAwareButton, expandButton, noiseCancellingButton, valueSeekBar, adaptiveAncSwitch,
          beAwareSwitch, noiseCancellingSwitch, offSwitch, topMarginSpace);
    }
    // For example, with only sc_off absent, id still holds R.id.sc_off and the message ends with
    // that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
