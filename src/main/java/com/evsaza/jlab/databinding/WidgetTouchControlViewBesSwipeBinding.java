/*
 * Holds final, typed references to thirty required descendants of a LinearLayoutCompat root, plus
 * the root itself stored twice, as rootView and layoutContainer. Either inflate overload passes
 * its new root to bind, which looks each child up by id in a fixed order. The order is the two
 * containers, eleven Guidelines, the root cast, nine MaterialButtons, the switch, then seven
 * TouchControlButtons. The first null lookup ends the labeled block and becomes a
 * NullPointerException naming that id. When all lookups succeed, the constructor receives the
 * views by position, and no field is reassigned afterwards.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.MySwitchMaterial;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.widget.control.TouchControlButton;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class WidgetTouchControlViewBesSwipeBinding implements ViewBinding {
  /**
   * Also held in layoutContainer, because bind passes the one cast root for both parameters.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout buttonContainer;

  @NonNull
  public final ExpandableLayout expandableLayout;

  /**
   * First of eleven Guideline fields. bind finds each one by id and requires it, so removing any
   * one from the layout makes bind throw.
   */
  @NonNull
  public final Guideline horizontalGuide1;

  /**
   * Set from the cast root rather than from a lookup, so it can never be reported missing. It
   * fails only when the root is not a LinearLayoutCompat.
   */
  @NonNull
  public final LinearLayoutCompat layoutContainer;

  /**
   * First of nine MaterialButton fields. bind requires every one, looking them up from
   * mb_eq_expand through mb_undo in declaration order.
   */
  @NonNull
  public final MaterialButton eqExpandButton;

  @NonNull
  public final MaterialButton swipeDownButton;

  @NonNull
  public final MaterialButton swipeLeftButton;

  @NonNull
  public final MaterialButton swipeRightButton;

  @NonNull
  public final MaterialButton swipeUpButton;

  @NonNull
  public final MaterialButton tab1Button;

  @NonNull
  public final MaterialButton tab2Button;

  @NonNull
  public final MaterialButton tabLongButton;

  @NonNull
  public final MaterialButton undoButton;

  /**
   * Found under R.id.msc_enable, while the two sync-view bindings look up their switch under
   * R.id.sc_enable.
   */
  @NonNull
  public final MySwitchMaterial enableSwitch;

  @NonNull
  public final Guideline verticalGuide0;

  @NonNull
  public final Guideline verticalGuide1;

  @NonNull
  public final Guideline verticalGuide2;

  @NonNull
  public final Guideline verticalGuide3;

  @NonNull
  public final Guideline verticalForUndoGuide1;

  @NonNull
  public final Guideline verticalForUndoGuide2;

  @NonNull
  public final Guideline verticalForUndoGuide3;

  @NonNull
  public final Guideline verticalSpaceGuide1;

  @NonNull
  public final Guideline verticalSpaceGuide2;

  @NonNull
  public final Guideline verticalSpaceForUndoGuide1;

  /**
   * First of seven TouchControlButton fields. These are looked up last in bind, so a missing one
   * is reported only after every button, guideline and the switch was found.
   */
  @NonNull
  public final TouchControlButton tcvTab1;

  @NonNull
  public final TouchControlButton tcvTab2;

  @NonNull
  public final TouchControlButton tcvTabLong;

  @NonNull
  public final TouchControlButton tcvTabSwipeDown;

  @NonNull
  public final TouchControlButton tcvTabSwipeLeft;

  @NonNull
  public final TouchControlButton tcvTabSwipeRight;

  @NonNull
  public final TouchControlButton tcvTabSwipeUp;

  /**
   * Parameters do not follow field order: all eleven Guidelines come before layoutContainer here.
   * With eleven Guidelines, nine MaterialButtons and seven TouchControlButtons passed by position,
   * swapping two arguments of the same type still compiles. Any change here must therefore be
   * matched in bind's return statement.
   */
  public WidgetTouchControlViewBesSwipeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout buttonContainer, @NonNull ExpandableLayout expandableLayout,
      @NonNull Guideline horizontalGuide1, @NonNull Guideline verticalGuide0,
      @NonNull Guideline verticalGuide1, @NonNull Guideline verticalGuide2,
      @NonNull Guideline verticalGuide3, @NonNull Guideline verticalForUndoGuide1,
      @NonNull Guideline verticalForUndoGuide2, @NonNull Guideline verticalForUndoGuide3,
      @NonNull Guideline verticalSpaceGuide1, @NonNull Guideline verticalSpaceGuide2,
      @NonNull Guideline verticalSpaceForUndoGuide1, @NonNull LinearLayoutCompat layoutContainer,
      @NonNull MaterialButton eqExpandButton, @NonNull MaterialButton swipeDownButton,
      @NonNull MaterialButton swipeLeftButton, @NonNull MaterialButton swipeRightButton,
      @NonNull MaterialButton swipeUpButton, @NonNull MaterialButton tab1Button,
      @NonNull MaterialButton tab2Button, @NonNull MaterialButton tabLongButton,
      @NonNull MaterialButton undoButton, @NonNull MySwitchMaterial enableSwitch,
      @NonNull TouchControlButton tcvTab1, @NonNull TouchControlButton tcvTab2,
      @NonNull TouchControlButton tcvTabLong, @NonNull TouchControlButton tcvTabSwipeDown,
      @NonNull TouchControlButton tcvTabSwipeLeft, @NonNull TouchControlButton tcvTabSwipeRight,
      @NonNull TouchControlButton tcvTabSwipeUp) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.expandableLayout = expandableLayout;
    this.horizontalGuide1 = horizontalGuide1;
    this.verticalGuide0 = verticalGuide0;
    this.verticalGuide1 = verticalGuide1;
    this.verticalGuide2 = verticalGuide2;
    this.verticalGuide3 = verticalGuide3;
    this.verticalForUndoGuide1 = verticalForUndoGuide1;
    this.verticalForUndoGuide2 = verticalForUndoGuide2;
    this.verticalForUndoGuide3 = verticalForUndoGuide3;
    this.verticalSpaceGuide1 = verticalSpaceGuide1;
    this.verticalSpaceGuide2 = verticalSpaceGuide2;
    this.verticalSpaceForUndoGuide1 = verticalSpaceForUndoGuide1;
    this.layoutContainer = layoutContainer;
    this.eqExpandButton = eqExpandButton;
    this.swipeDownButton = swipeDownButton;
    this.swipeLeftButton = swipeLeftButton;
    this.swipeRightButton = swipeRightButton;
    this.swipeUpButton = swipeUpButton;
    this.tab1Button = tab1Button;
    this.tab2Button = tab2Button;
    this.tabLongButton = tabLongButton;
    this.undoButton = undoButton;
    this.enableSwitch = enableSwitch;
    this.tcvTab1 = tcvTab1;
    this.tcvTab2 = tcvTab2;
    this.tcvTabLong = tcvTabLong;
    this.tcvTabSwipeDown = tcvTabSwipeDown;
    this.tcvTabSwipeLeft = tcvTabSwipeLeft;
    this.tcvTabSwipeRight = tcvTabSwipeRight;
    this.tcvTabSwipeUp = tcvTabSwipeUp;
  }

  /**
   * Returns the same LinearLayoutCompat that layoutContainer holds.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetTouchControlViewBesSwipeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no parent-made layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTouchControlViewBesSwipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps attachment in the caller's hands while the parent still shapes
    // layout params. A null parent with attachToParent true throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.widget_touch_control_view_bes_swipe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTouchControlViewBesSwipeBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, id holds its resource id.
    int id;
    missingId: {
      // Only the first missing id is reported. A layout lacking several of these views therefore
      // surfaces them one per run, in this lookup order.
      id = R.id.cl_button_container;
      ConstraintLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      // The ExpandableLayout is only located and stored here; bind sets none of its state.
      id = R.id.expandable_layout;
      ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      // Each Guideline is required like any visible child, so a layout that drops one fails bind.
      id = R.id.gl_horizontal1;
      Guideline horizontalGuide1 = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuide1 == null) {
        break missingId;
      }

      id = R.id.gl_vertical0;
      Guideline verticalGuide0 = ViewBindings.findChildViewById(rootView, id);
      if (verticalGuide0 == null) {
        break missingId;
      }

      id = R.id.gl_vertical1;
      Guideline verticalGuide1 = ViewBindings.findChildViewById(rootView, id);
      if (verticalGuide1 == null) {
        break missingId;
      }

      id = R.id.gl_vertical2;
      Guideline verticalGuide2 = ViewBindings.findChildViewById(rootView, id);
      if (verticalGuide2 == null) {
        break missingId;
      }

      id = R.id.gl_vertical3;
      Guideline verticalGuide3 = ViewBindings.findChildViewById(rootView, id);
      if (verticalGuide3 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_forundo_1;
      Guideline verticalForUndoGuide1 = ViewBindings.findChildViewById(rootView, id);
      if (verticalForUndoGuide1 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_forundo_2;
      Guideline verticalForUndoGuide2 = ViewBindings.findChildViewById(rootView, id);
      if (verticalForUndoGuide2 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_forundo_3;
      Guideline verticalForUndoGuide3 = ViewBindings.findChildViewById(rootView, id);
      if (verticalForUndoGuide3 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_space1;
      Guideline verticalSpaceGuide1 = ViewBindings.findChildViewById(rootView, id);
      if (verticalSpaceGuide1 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_space2;
      Guideline verticalSpaceGuide2 = ViewBindings.findChildViewById(rootView, id);
      if (verticalSpaceGuide2 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_space_forundo_1;
      Guideline verticalSpaceForUndoGuide1 = ViewBindings.findChildViewById(rootView, id);
      if (verticalSpaceForUndoGuide1 == null) {
        break missingId;
      }

      // The cast sits after the thirteen container and guideline lookups. If one of those is
      // absent, a root of another type reports the missing view first, and only otherwise fails
      // here with ClassCastException.
      LinearLayoutCompat layoutContainer = (LinearLayoutCompat) rootView;

      // The cast above has already succeeded, so from here on every failure is a missing-view
      // NullPointerException.
      id = R.id.mb_eq_expand;
      MaterialButton eqExpandButton = ViewBindings.findChildViewById(rootView, id);
      if (eqExpandButton == null) {
        break missingId;
      }

      id = R.id.mb_swipe_down;
      MaterialButton swipeDownButton = ViewBindings.findChildViewById(rootView, id);
      if (swipeDownButton == null) {
        break missingId;
      }

      id = R.id.mb_swipe_left;
      MaterialButton swipeLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (swipeLeftButton == null) {
        break missingId;
      }

      id = R.id.mb_swipe_right;
      MaterialButton swipeRightButton = ViewBindings.findChildViewById(rootView, id);
      if (swipeRightButton == null) {
        break missingId;
      }

      id = R.id.mb_swipe_up;
      MaterialButton swipeUpButton = ViewBindings.findChildViewById(rootView, id);
      if (swipeUpButton == null) {
        break missingId;
      }

      id = R.id.mb_tab1;
      MaterialButton tab1Button = ViewBindings.findChildViewById(rootView, id);
      if (tab1Button == null) {
        break missingId;
      }

      id = R.id.mb_tab2;
      MaterialButton tab2Button = ViewBindings.findChildViewById(rootView, id);
      if (tab2Button == null) {
        break missingId;
      }

      id = R.id.mb_tab_long;
      MaterialButton tabLongButton = ViewBindings.findChildViewById(rootView, id);
      if (tabLongButton == null) {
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

      // The tcv_ lookups come last. If all else is present and only tcv_tab_swipe_up is absent, id
      // is R.id.tcv_tab_swipe_up at the break.
      id = R.id.tcv_tab1;
      TouchControlButton tcvTab1 = ViewBindings.findChildViewById(rootView, id);
      if (tcvTab1 == null) {
        break missingId;
      }

      id = R.id.tcv_tab2;
      TouchControlButton tcvTab2 = ViewBindings.findChildViewById(rootView, id);
      if (tcvTab2 == null) {
        break missingId;
      }

      id = R.id.tcv_tab_long;
      TouchControlButton tcvTabLong = ViewBindings.findChildViewById(rootView, id);
      if (tcvTabLong == null) {
        break missingId;
      }

      id = R.id.tcv_tab_swipe_down;
      TouchControlButton tcvTabSwipeDown = ViewBindings.findChildViewById(rootView, id);
      if (tcvTabSwipeDown == null) {
        break missingId;
      }

      id = R.id.tcv_tab_swipe_left;
      TouchControlButton tcvTabSwipeLeft = ViewBindings.findChildViewById(rootView, id);
      if (tcvTabSwipeLeft == null) {
        break missingId;
      }

      id = R.id.tcv_tab_swipe_right;
      TouchControlButton tcvTabSwipeRight = ViewBindings.findChildViewById(rootView, id);
      if (tcvTabSwipeRight == null) {
        break missingId;
      }

      id = R.id.tcv_tab_swipe_up;
      TouchControlButton tcvTabSwipeUp = ViewBindings.findChildViewById(rootView, id);
      if (tcvTabSwipeUp == null) {
        break missingId;
      }

      // layoutContainer fills both the rootView and the layoutContainer slot. The remaining
      // arguments follow the constructor's parameter order, which puts the Guidelines ahead of
      // layoutContainer.
      return new WidgetTouchControlViewBesSwipeBinding(layoutContainer,
          buttonContainer, expandableLayout, horizontalGuide1, verticalGuide0, verticalGuide1,
          verticalGuide2, verticalGuide3, verticalForUndoGuide1, verticalForUndoGuide2,
          verticalForUndoGuide3, verticalSpaceGuide1, verticalSpaceGuide2,
          verticalSpaceForUndoGuide1, layoutContainer, eqExpandButton, swipeDownButton,
          swipeLeftButton, swipeRightButton, swipeUpButton, tab1Button, tab2Button, tabLongButton,
          undoButton, enableSwitch, tcvTab1, tcvTab2, tcvTabLong, tcvTabSwipeDown, tcvTabSwipeLeft,
          tcvTabSwipeRight, tcvTabSwipeUp);
    }
    // Reached only by break. getResourceName turns the stored id into a full name of the form
    // package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
