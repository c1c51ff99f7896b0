/*
 * Binds the loud mode widget layout: an expandable section, an expand button, four mode buttons
 * (conversation, loud, quiet, restaurant) and a matching enable switch for each. Both inflate
 * methods inflate the layout and route its root through bind, which can also bind a root the
 * caller already has. bind checks ten children by id in a fixed order, and the first one missing
 * aborts with an exception naming it. The root is stored as both rootView and llLayout, which are
 * the same object.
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
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.jlab.app.R;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class WidgetLoudModeViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ExpandableLayout expandableLayout;

  /**
   * Same object as rootView; bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final LinearLayoutCompat llLayout;

  /**
   * Each of these four mode buttons is paired by name with the switch of the same mode declared
   * below. The pairs are kept only as separate fields, and nothing here links them.
   */
  @NonNull
  public final MaterialButton mbConversation;

  @NonNull
  public final MaterialButton mbExpand;

  @NonNull
  public final MaterialButton mbLoud;

  @NonNull
  public final MaterialButton mbQuiet;

  @NonNull
  public final MaterialButton mbRestaurant;

  @NonNull
  public final SwitchMaterial scEnableConversation;

  @NonNull
  public final SwitchMaterial scEnableLoud;

  @NonNull
  public final SwitchMaterial scEnableQuiet;

  @NonNull
  public final SwitchMaterial scEnableRestaurant;

  public WidgetLoudModeViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ExpandableLayout expandableLayout, @NonNull LinearLayoutCompat llLayout,
      @NonNull MaterialButton mbConversation, @NonNull MaterialButton mbExpand,
      @NonNull MaterialButton mbLoud, @NonNull MaterialButton mbQuiet,
      @NonNull MaterialButton mbRestaurant, @NonNull SwitchMaterial scEnableConversation,
      @NonNull SwitchMaterial scEnableLoud, @NonNull SwitchMaterial scEnableQuiet,
      @NonNull SwitchMaterial scEnableRestaurant) {
    this.rootView = rootView;
    this.expandableLayout = expandableLayout;
    this.llLayout = llLayout;
    this.mbConversation = mbConversation;
    this.mbExpand = mbExpand;
    this.mbLoud = mbLoud;
    this.mbQuiet = mbQuiet;
    this.mbRestaurant = mbRestaurant;
    this.scEnableConversation = scEnableConversation;
    this.scEnableLoud = scEnableLoud;
    this.scEnableQuiet = scEnableQuiet;
    this.scEnableRestaurant = scEnableRestaurant;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetLoudModeViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so layout params from a parent are not applied. The caller must
    // add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetLoudModeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always off in the inflate call so that it returns the layout root, not parent;
    // attaching, if requested, is done by addView. attachToParent true with a null parent is not
    // allowed.
    View root = inflater.inflate(R.layout.widget_loud_mode_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind can still throw after addView, which leaves the unbound root inside parent.
    return bind(root);
  }

  @NonNull
  public static WidgetLoudModeViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.expandable_layout;
      ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      // Cast rather than looked up, so there is no null check and id is not changed. It is
      // reassigned on the next line, before any further break can read it. A root of another type
      // throws ClassCastException here.
      LinearLayoutCompat llLayout = (LinearLayoutCompat) rootView;

      // The remaining nine lookups follow the order of the constructor arguments: five buttons,
      // then four switches. A layout missing both mb_quiet and sc_enable_loud reports mb_quiet,
      // because it is checked first.
      id = R.id.mb_conversation;
      MaterialButton mbConversation = ViewBindings.findChildViewById(rootView, id);
      if (mbConversation == null) {
        break missingId;
      }

      id = R.id.mb_expand;
      MaterialButton mbExpand = ViewBindings.findChildViewById(rootView, id);
      if (mbExpand == null) {
        break missingId;
      }

      id = R.id.mb_loud;
      MaterialButton mbLoud = ViewBindings.findChildViewById(rootView, id);
      if (mbLoud == null) {
        break missingId;
      }

      id = R.id.mb_quiet;
      MaterialButton mbQuiet = ViewBindings.findChildViewById(rootView, id);
      if (mbQuiet == null) {
        break missingId;
      }

      id = R.id.mb_restaurant;
      MaterialButton mbRestaurant = ViewBindings.findChildViewById(rootView, id);
      if (mbRestaurant == null) {
        break missingId;
      }

      id = R.id.sc_enable_conversation;
      SwitchMaterial scEnableConversation = ViewBindings.findChildViewById(rootView, id);
      if (scEnableConversation == null) {
        break missingId;
      }

      id = R.id.sc_enable_loud;
      SwitchMaterial scEnableLoud = ViewBindings.findChildViewById(rootView, id);
      if (scEnableLoud == null) {
        break missingId;
      }

      id = R.id.sc_enable_quiet;
      SwitchMaterial scEnableQuiet = ViewBindings.findChildViewById(rootView, id);
      if (scEnableQuiet == null) {
        break missingId;
      }

      id = R.id.sc_enable_restaurant;
      SwitchMaterial scEnableRestaurant = ViewBindings.findChildViewById(rootView, id);
      if (scEnableRestaurant == null) {
        break missingId;
      }

      // All ten children are non-null by this point, which matches the NonNull fields; the root is
      // passed once as rootView and once through llLayout.
      return new WidgetLoudModeViewBinding((LinearLayoutCompat) rootView, expandableLayout,
          llLayout, mbConversation, mbExpand, mbLoud, mbQuiet, mbRestaurant, scEnableConversation,
          scEnableLoud, scEnableQuiet, scEnableRestaurant);
    }
    // Only a break reaches this line, so id is the one whose lookup returned null. For example, if
    // every button is found but sc_enable_quiet is absent, its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
