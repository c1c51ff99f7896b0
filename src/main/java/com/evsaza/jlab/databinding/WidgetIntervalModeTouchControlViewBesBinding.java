/*
 * Binds the inflated widget_interval_mode_touch_control_view_bes layout to typed fields. inflate
 * builds the view tree and hands its root to bind, which looks up each required child by id and
 * passes them all to the constructor. bind checks the children one at a time in a fixed order and
 * stops at the first one that is absent, reporting its resource name in a NullPointerException, so
 * bind returns a binding only when all 33 fields have a view. getRoot returns the root
 * LinearLayoutCompat, which is also held in rootLayout, and the final fields tie each binding to
 * one view tree for its whole life.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/**
 * Implements ViewBinding so code that only knows the interface can still reach the root view
 * through getRoot.
 */
public final class WidgetIntervalModeTouchControlViewBesBinding implements ViewBinding {
  /**
   * Outermost view; bind fills it by casting the view it receives, so the layout's root must be a
   * LinearLayoutCompat or bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout buttonContainer;

  @NonNull
  public final MaterialButton eqExpandButton;

  @NonNull
  public final ExpandableLayout expandableLayout;

  @NonNull
  public final MySwitchMaterial enableSwitch;

  /**
   * horizontalGuideline1 to horizontalGuideline5 come from ids gl_horizontal1 to gl_horizontal5;
   * like every child field, each must exist under the root or bind throws.
   */
  @NonNull
  public final Guideline horizontalGuideline1;

  @NonNull
  public final Guideline horizontalGuideline2;

  @NonNull
  public final Guideline horizontalGuideline3;

  @NonNull
  public final Guideline horizontalGuideline4;

  @NonNull
  public final Guideline horizontalGuideline5;

  @NonNull
  public final TextView leftControlText;

  /**
   * Same object as rootView: bind takes both from the root view it was given rather than from an
   * id lookup.
   */
  @NonNull
  public final LinearLayoutCompat rootLayout;

  @NonNull
  public final TextView rightControlText;

  /**
   * Eight TouchControlButton fields in left and right pairs, tab1 to tab3 plus tabLong, mapped to
   * ids tcv_tab1_left through tcv_tab_long_right.
   */
  @NonNull
  public final TouchControlButton tab1LeftButton;

  @NonNull
  public final TouchControlButton tab1RightButton;

  @NonNull
  public final TouchControlButton tab2LeftButton;

  @NonNull
  public final TouchControlButton tab2RightButton;

  @NonNull
  public final TouchControlButton tab3LeftButton;

  @NonNull
  public final TouchControlButton tab3RightButton;

  @NonNull
  public final TouchControlButton tabLongLeftButton;

  @NonNull
  public final TouchControlButton tabLongRightButton;

  @NonNull
  public final MaterialButton undoButton;

  /**
   * verticalGuideline0 to verticalGuideline3 map to gl_vertical0 to gl_vertical3; numbering starts
   * at zero here but at one for the horizontal set.
   */
  @NonNull
  public final Guideline verticalGuideline0;

  @NonNull
  public final Guideline verticalGuideline1;

  @NonNull
  public final Guideline verticalGuideline2;

  @NonNull
  public final Guideline verticalGuideline3;

  /**
   * The space and undo guideline fields map to gl_vertical_space1 and 2,
   * gl_vertical_space_forundo_1 and 2, and gl_vertical_forundo_1 to 3, where forundo appears as
   * Undo in the field names.
   */
  @NonNull
  public final Guideline verticalSpaceGuideline1;

  @NonNull
  public final Guideline verticalSpaceGuideline2;

  @NonNull
  public final Guideline verticalSpaceUndoGuideline1;

  @NonNull
  public final Guideline verticalSpaceUndoGuideline2;

  @NonNull
  public final Guideline verticalUndoGuideline1;

  @NonNull
  public final Guideline verticalUndoGuideline2;

  @NonNull
  public final Guideline verticalUndoGuideline3;

  /**
   * Stores each reference as given; the parameter order differs from the field declaration order,
   * so callers must pass views positionally as listed here, as bind does.
   */
  public WidgetIntervalModeTouchControlViewBesBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout buttonContainer, @NonNull ExpandableLayout expandableLayout,
      @NonNull Guideline horizontalGuideline1, @NonNull Guideline horizontalGuideline2,
      @NonNull Guideline horizontalGuideline3, @NonNull Guideline horizontalGuideline4,
      @NonNull Guideline horizontalGuideline5, @NonNull Guideline verticalGuideline0,
      @NonNull Guideline verticalGuideline1, @NonNull Guideline verticalGuideline2,
      @NonNull Guideline verticalGuideline3, @NonNull Guideline verticalUndoGuideline1,
      @NonNull Guideline verticalUndoGuideline2, @NonNull Guideline verticalUndoGuideline3,
      @NonNull Guideline verticalSpaceGuideline1, @NonNull Guideline verticalSpaceGuideline2,
      @NonNull Guideline verticalSpaceUndoGuideline1,
      @NonNull Guideline verticalSpaceUndoGuideline2, @NonNull LinearLayoutCompat rootLayout,
      @NonNull MaterialButton eqExpandButton, @NonNull MaterialButton undoButton,
      @NonNull MySwitchMaterial enableSwitch, @NonNull TouchControlButton tab1LeftButton,
      @NonNull TouchControlButton tab1RightButton, @NonNull TouchControlButton tab2LeftButton,
      @NonNull TouchControlButton tab2RightButton, @NonNull TouchControlButton tab3LeftButton,
      @NonNull TouchControlButton tab3RightButton, @NonNull TouchControlButton tabLongLeftButton,
      @NonNull TouchControlButton tabLongRightButton, @NonNull TextView leftControlText,
      @NonNull TextView rightControlText) {
    // No null checks: @NonNull is only an annotation, so non-null fields are ensured only when the
    // binding comes from bind.
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.expandableLayout = expandableLayout;
    this.horizontalGuideline1 = horizontalGuideline1;
    this.horizontalGuideline2 = horizontalGuideline2;
    this.horizontalGuideline3 = horizontalGuideline3;
    this.horizontalGuideline4 = horizontalGuideline4;
    this.horizontalGuideline5 = horizontalGuideline5;
    this.verticalGuideline0 = verticalGuideline0;
    this.verticalGuideline1 = verticalGuideline1;
    this.verticalGuideline2 = verticalGuideline2;
    this.verticalGuideline3 = verticalGuideline3;
    this.verticalUndoGuideline1 = verticalUndoGuideline1;
    this.verticalUndoGuideline2 = verticalUndoGuideline2;
    this.verticalUndoGuideline3 = verticalUndoGuideline3;
    this.verticalSpaceGuideline1 = verticalSpaceGuideline1;
    this.verticalSpaceGuideline2 = verticalSpaceGuideline2;
    this.verticalSpaceUndoGuideline1 = verticalSpaceUndoGuideline1;
    this.verticalSpaceUndoGuideline2 = verticalSpaceUndoGuideline2;
    this.rootLayout = rootLayout;
    this.eqExpandButton = eqExpandButton;
    this.undoButton = undoButton;
    this.enableSwitch = enableSwitch;
    this.tab1LeftButton = tab1LeftButton;
    this.tab1RightButton = tab1RightButton;
    this.tab2LeftButton = tab2LeftButton;
    this.tab2RightButton = tab2RightButton;
    this.tab3LeftButton = tab3LeftButton;
    this.tab3RightButton = tab3RightButton;
    this.tabLongLeftButton = tabLongLeftButton;
    this.tabLongRightButton = tabLongRightButton;
    this.leftControlText = leftControlText;
    this.rightControlText = rightControlText;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayoutCompat and returns the same object as
   * the public rootView field.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetIntervalModeTouchControlViewBesBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Without a parent the inflater has no container to build layout params from, so layout_
    // attributes on the root are dropped; the caller adds the returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetIntervalModeTouchControlViewBesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the parent only supplies layout params for the root; attachment
    // happens in addView below, and a true flag with a null parent throws NullPointerException
    // there.
    View root = inflater.inflate(R.layout.widget_interval_mode_touch_control_view_bes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so when a required child is missing the root is already inside
    // the parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static WidgetIntervalModeTouchControlViewBesBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so a missing one can be named in the error below.
    int id;
    // Labeled block: a null lookup breaks straight to the code after the block, so the return
    // inside it is reached only when every lookup succeeded.
    missingId: {
      // Lookups run in a fixed order and stop at the first null, so if both cl_button_container
      // and tv_right_control were missing the message would name only cl_button_container.
      id = R.id.cl_button_container;
      ConstraintLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      // Then expandable_layout, then the sixteen guidelines in horizontal, vertical, undo and
      // space order; this order decides which id a layout with several gaps reports.
      id = R.id.expandable_layout;
      ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      id = R.id.gl_horizontal1;
      Guideline horizontalGuideline1 = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuideline1 == null) {
        break missingId;
      }

      id = R.id.gl_horizontal2;
      Guideline horizontalGuideline2 = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuideline2 == null) {
        break missingId;
      }

      id = R.id.gl_horizontal3;
      Guideline horizontalGuideline3 = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuideline3 == null) {
        break missingId;
      }

      id = R.id.gl_horizontal4;
      Guideline horizontalGuideline4 = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuideline4 == null) {
        break missingId;
      }

      id = R.id.gl_horizontal5;
      Guideline horizontalGuideline5 = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuideline5 == null) {
        break missingId;
      }

      id = R.id.gl_vertical0;
      Guideline verticalGuideline0 = ViewBindings.findChildViewById(rootView, id);
      if (verticalGuideline0 == null) {
        break missingId;
      }

      id = R.id.gl_vertical1;
      Guideline verticalGuideline1 = ViewBindings.findChildViewById(rootView, id);
      if (verticalGuideline1 == null) {
        break missingId;
      }

      id = R.id.gl_vertical2;
      Guideline verticalGuideline2 = ViewBindings.findChildViewById(rootView, id);
      if (verticalGuideline2 == null) {
        break missingId;
      }

      id = R.id.gl_vertical3;
      Guideline verticalGuideline3 = ViewBindings.findChildViewById(rootView, id);
      if (verticalGuideline3 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_forundo_1;
      Guideline verticalUndoGuideline1 = ViewBindings.findChildViewById(rootView, id);
      if (verticalUndoGuideline1 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_forundo_2;
      Guideline verticalUndoGuideline2 = ViewBindings.findChildViewById(rootView, id);
      if (verticalUndoGuideline2 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_forundo_3;
      Guideline verticalUndoGuideline3 = ViewBindings.findChildViewById(rootView, id);
      if (verticalUndoGuideline3 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_space1;
      Guideline verticalSpaceGuideline1 = ViewBindings.findChildViewById(rootView, id);
      if (verticalSpaceGuideline1 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_space2;
      Guideline verticalSpaceGuideline2 = ViewBindings.findChildViewById(rootView, id);
      if (verticalSpaceGuideline2 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_space_forundo_1;
      Guideline verticalSpaceUndoGuideline1 = ViewBindings.findChildViewById(rootView, id);
      if (verticalSpaceUndoGuideline1 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_space_forundo_2;
      Guideline verticalSpaceUndoGuideline2 = ViewBindings.findChildViewById(rootView, id);
      if (verticalSpaceUndoGuideline2 == null) {
        break missingId;
      }

      // The root is cast instead of looked up; a root of another type throws ClassCastException
      // here, which can happen only after all sixteen guideline lookups succeeded.
      LinearLayoutCompat rootLayout = (LinearLayoutCompat) rootView;

      id = R.id.mb_eq_expand;
      MaterialButton eqExpandButton = ViewBindings.findChildViewById(rootView, id);
      if (eqExpandButton == null) {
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

      // The eight touch buttons are checked left before right within each pair, tab1 through tab3
      // and then the long pair.
      id = R.id.tcv_tab1_left;
      TouchControlButton tab1LeftButton = ViewBindings.findChildViewById(rootView, id);
      if (tab1LeftButton == null) {
        break missingId;
      }

      id = R.id.tcv_tab1_right;
      TouchControlButton tab1RightButton = ViewBindings.findChildViewById(rootView, id);
      if (tab1RightButton == null) {
        break missingId;
      }

      id = R.id.tcv_tab2_left;
      TouchControlButton tab2LeftButton = ViewBindings.findChildViewById(rootView, id);
      if (tab2LeftButton == null) {
        break missingId;
      }

      id = R.id.tcv_tab2_right;
      TouchControlButton tab2RightButton = ViewBindings.findChildViewById(rootView, id);
      if (tab2RightButton == null) {
        break missingId;
      }

      id = R.id.tcv_tab3_left;
      TouchControlButton tab3LeftButton = ViewBindings.findChildViewById(rootView, id);
      if (tab3LeftButton == null) {
        break missingId;
      }

      id = R.id.tcv_tab3_right;
      TouchControlButton tab3RightButton = ViewBindings.findChildViewById(rootView, id);
      if (tab3RightButton == null) {
        break missingId;
      }

      id = R.id.tcv_tab_long_left;
      TouchControlButton tabLongLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (tabLongLeftButton == null) {
        break missingId;
      }

      id = R.id.tcv_tab_long_right;
      TouchControlButton tabLongRightButton = ViewBindings.findChildViewById(rootView, id);
      if (tabLongRightButton == null) {
        break missingId;
      }

      // The two texts come last, so a layout missing only tv_left_control reaches this point after
      // all twenty-nine earlier lookups succeeded.
      id = R.id.tv_left_control;
      TextView leftControlText = ViewBindings.findChildViewById(rootView, id);
      if (leftControlText == null) {
        break missingId;
      }

      id = R.id.tv_right_control;
      TextView rightControlText = ViewBindings.findChildViewById(rootView, id);
      if (rightControlText == null) {
        break missingId;
      }

      // Casts rootView a second time, so rootView and rootLayout hold the same object; arguments
      // follow the constructor's parameter order, not the field order.
      return new WidgetIntervalModeTouchControlViewBesBinding((LinearLayoutCompat) rootView,
          buttonContainer, expandableLayout, horizontalGuideline1, horizontalGuideline2,
          horizontalGuideline3, horizontalGuideline4, horizontalGuideline5, verticalGuideline0,
          verticalGuideline1, verticalGuideline2, verticalGuideline3, verticalUndoGuideline1,
          verticalUndoGuideline2, verticalUndoGuideline3, verticalSpaceGuideline1,
          verticalSpaceGuideline2, verticalSpaceUndoGuideline1, verticalSpaceUndoGuideline2,
          rootLayout, eqExpandButton, undoButton, enableSwitch, tab1LeftButton, tab1RightButton,
          tab2LeftButton, tab2RightButton, tab3LeftButton, tab3RightButton, tabLongLeftButton,
          tabLongRightButton, leftControlText, rightControlText);
    }
    // id still holds the id whose lookup returned null; getResourceName turns it into a
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException here signals a layout that lacks a required view, not a null argument.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
