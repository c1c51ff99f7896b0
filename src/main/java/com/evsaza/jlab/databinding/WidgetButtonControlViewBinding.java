/*
 * Wraps the inflated widget_button_control_view layout and holds a typed, final reference to each
 * view it needs, so callers reach the controls without their own id lookups. Both inflate
 * overloads inflate the layout and hand the root to bind, which finds each required child by id in
 * a fixed order and then calls the constructor. A caller that already has an inflated root calls
 * bind directly. The binding keeps no other state, and a missing child makes bind throw instead of
 * returning a partly filled binding.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.MySwitchMaterial;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.widget.control.TouchControlButton;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * The class is final and every field is final, so a binding's view references never change after
 * bind returns; another inflated copy of the layout needs its own binding.
 */
public final class WidgetButtonControlViewBinding implements ViewBinding {
  /**
   * Root of the layout as passed to bind; getRoot returns it.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * The same object as rootView, because bind casts the root and passes it for both parameters.
   */
  @NonNull
  public final LinearLayoutCompat rootView2;

  /**
   * Found under R.id.expandable_layout. bind looks it up first, so when none of the ids are
   * present under the root, this is the id the exception names.
   */
  @NonNull
  public final ExpandableLayout expandableLayout;

  /**
   * The five horizontal guidelines come from R.id.gl_horizontal1 to gl_horizontal5, matching
   * number to number.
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

  /**
   * Typed as MaterialButton from R.id.mb_eq_expand; a view of another class under that id fails
   * inside bind with a ClassCastException rather than later in use.
   */
  @NonNull
  public final MaterialButton eqExpandButton;

  @NonNull
  public final MaterialButton undoButton;

  @NonNull
  public final MySwitchMaterial enableSwitch;

  /**
   * Views under the tcv_ ids are typed per id: the tab2 and tab3 right and volume-minus views are
   * MaterialButton and the rest are TouchControlButton. Changing a view's class in the layout
   * means changing the matching field, parameter and local here.
   */
  @NonNull
  public final TouchControlButton tab1LeftButton;

  @NonNull
  public final TouchControlButton tab1VolAddButton;

  @NonNull
  public final TouchControlButton tab1VolMinusButton;

  @NonNull
  public final TouchControlButton tab2LeftButton;

  @NonNull
  public final MaterialButton tab2RightButton;

  @NonNull
  public final MaterialButton tab2VolMinusButton;

  @NonNull
  public final TouchControlButton tab3LeftButton;

  @NonNull
  public final MaterialButton tab3RightButton;

  @NonNull
  public final MaterialButton tab3VolMinusButton;

  @NonNull
  public final TouchControlButton tab4VolAddButton;

  @NonNull
  public final TouchControlButton tab4VolMinusButton;

  @NonNull
  public final TouchControlButton tabLongLeftButton;

  /**
   * Maps to gl_vertical_forundo_1 to gl_vertical_forundo_3, in that order.
   */
  @NonNull
  public final Guideline verticalForUndoGuideline1;

  @NonNull
  public final Guideline verticalForUndoGuideline2;

  @NonNull
  public final Guideline verticalForUndoGuideline3;

  /**
   * Maps to gl_vertical0 to gl_vertical4, so the number in each field name matches the number in
   * its id, starting at 0.
   */
  @NonNull
  public final Guideline verticalGuideline0;

  @NonNull
  public final Guideline verticalGuideline1;

  @NonNull
  public final Guideline verticalGuideline2;

  @NonNull
  public final Guideline verticalGuideline3;

  @NonNull
  public final Guideline verticalGuideline4;

  /**
   * Maps to gl_vertical_space_forundo_1 and gl_vertical_space_forundo_2.
   */
  @NonNull
  public final Guideline verticalSpaceForUndoGuideline1;

  @NonNull
  public final Guideline verticalSpaceForUndoGuideline2;

  @NonNull
  public final Guideline verticalSpaceGuideline1;

  @NonNull
  public final Guideline verticalSpaceGuideline2;

  @NonNull
  public final Guideline verticalSpaceGuideline3;

  /**
   * Takes each view by position in the order bind finds them, not in field order. Many parameters
   * share a type, so swapping two Guideline or button arguments still compiles and silently binds
   * the wrong view. The constructor checks nothing itself and relies on bind to pass non-null
   * views.
   */
  public WidgetButtonControlViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ExpandableLayout expandableLayout, @NonNull Guideline horizontalGuideline1,
      @NonNull Guideline horizontalGuideline2, @NonNull Guideline horizontalGuideline3,
      @NonNull Guideline horizontalGuideline4, @NonNull Guideline horizontalGuideline5,
      @NonNull Guideline verticalGuideline0, @NonNull Guideline verticalGuideline1,
      @NonNull Guideline verticalGuideline2, @NonNull Guideline verticalGuideline3,
      @NonNull Guideline verticalGuideline4, @NonNull Guideline verticalForUndoGuideline1,
      @NonNull Guideline verticalForUndoGuideline2, @NonNull Guideline verticalForUndoGuideline3,
      @NonNull Guideline verticalSpaceGuideline1, @NonNull Guideline verticalSpaceGuideline2,
      @NonNull Guideline verticalSpaceGuideline3,
      @NonNull Guideline verticalSpaceForUndoGuideline1,
      @NonNull Guideline verticalSpaceForUndoGuideline2, @NonNull LinearLayoutCompat rootView2,
      @NonNull MaterialButton eqExpandButton, @NonNull MaterialButton undoButton,
      @NonNull MySwitchMaterial enableSwitch, @NonNull TouchControlButton tab1LeftButton,
      @NonNull TouchControlButton tab1VolAddButton,
      @NonNull TouchControlButton tab1VolMinusButton,
      @NonNull TouchControlButton tab2LeftButton, @NonNull MaterialButton tab2RightButton,
      @NonNull MaterialButton tab2VolMinusButton, @NonNull TouchControlButton tab3LeftButton,
      @NonNull MaterialButton tab3RightButton, @NonNull MaterialButton tab3VolMinusButton,
      @NonNull TouchControlButton tab4VolAddButton,
      @NonNull TouchControlButton tab4VolMinusButton,
      @NonNull TouchControlButton tabLongLeftButton) {
    this.rootView = rootView;
    // rootView and rootView2 arrive as separate arguments, though bind passes the same object for
    // both.
    this.rootView2 = rootView2;
    this.expandableLayout = expandableLayout;
    this.horizontalGuideline1 = horizontalGuideline1;
    this.horizontalGuideline2 = horizontalGuideline2;
    this.horizontalGuideline3 = horizontalGuideline3;
    this.horizontalGuideline4 = horizontalGuideline4;
    this.horizontalGuideline5 = horizontalGuideline5;
    this.eqExpandButton = eqExpandButton;
    this.undoButton = undoButton;
    this.enableSwitch = enableSwitch;
    this.tab1LeftButton = tab1LeftButton;
    this.tab1VolAddButton = tab1VolAddButton;
    this.tab1VolMinusButton = tab1VolMinusButton;
    this.tab2LeftButton = tab2LeftButton;
    this.tab2RightButton = tab2RightButton;
    this.tab2VolMinusButton = tab2VolMinusButton;
    this.tab3LeftButton = tab3LeftButton;
    this.tab3RightButton = tab3RightButton;
    this.tab3VolMinusButton = tab3VolMinusButton;
    this.tab4VolAddButton = tab4VolAddButton;
    this.tab4VolMinusButton = tab4VolMinusButton;
    this.tabLongLeftButton = tabLongLeftButton;
    this.verticalForUndoGuideline1 = verticalForUndoGuideline1;
    this.verticalForUndoGuideline2 = verticalForUndoGuideline2;
    this.verticalForUndoGuideline3 = verticalForUndoGuideline3;
    this.verticalGuideline0 = verticalGuideline0;
    this.verticalGuideline1 = verticalGuideline1;
    this.verticalGuideline2 = verticalGuideline2;
    this.verticalGuideline3 = verticalGuideline3;
    this.verticalGuideline4 = verticalGuideline4;
    this.verticalSpaceForUndoGuideline1 = verticalSpaceForUndoGuideline1;
    this.verticalSpaceForUndoGuideline2 = verticalSpaceForUndoGuideline2;
    this.verticalSpaceGuideline1 = verticalSpaceGuideline1;
    this.verticalSpaceGuideline2 = verticalSpaceGuideline2;
    this.verticalSpaceGuideline3 = verticalSpaceGuideline3;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    // Returns the root as the declared LinearLayoutCompat type rather than View, a covariant
    // return that the ViewBinding interface permits.
    return rootView;
  }

  @NonNull
  public static WidgetButtonControlViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to build layout params for, so the root's
    // layout_ attributes from XML take no effect until the caller adds the view to a parent.
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because addView is called
   * on it.
   */
  @NonNull
  public static WidgetButtonControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when the caller asks to attach. Given true,
    // LayoutInflater returns the parent instead of the layout's root, and bind would then search
    // the wrong view. Passing parent still lets the inflater create layout params that suit it.
    View root = inflater.inflate(R.layout.widget_button_control_view, parent, false);
    if (attachToParent) {
      // Adding the view here attaches it the same way inflating with true would, while root still
      // refers to the layout's own root.
      parent.addView(root);
    }
    // bind may throw if the tree lacks a required id; with attachToParent true, the root has
    // already been added to parent by then.
    return bind(root);
  }

  @NonNull
  public static WidgetButtonControlViewBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it holds the id of the view that was not
    // found.
    int id;
    // Labeled block: each failed lookup breaks out to the throw below, and only a run where every
    // lookup succeeds reaches the return inside it. Lookups stop at the first absent id, so one
    // exception reports one id even when several are missing.
    missingId: {
      id = R.id.expandable_layout;
      // ViewBindings.findChildViewById returns null when no view under rootView carries this id,
      // and that null is what each check below tests.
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

      id = R.id.gl_vertical4;
      Guideline verticalGuideline4 = ViewBindings.findChildViewById(rootView, id);
      if (verticalGuideline4 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_forundo_1;
      Guideline verticalForUndoGuideline1 = ViewBindings.findChildViewById(rootView, id);
      if (verticalForUndoGuideline1 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_forundo_2;
      Guideline verticalForUndoGuideline2 = ViewBindings.findChildViewById(rootView, id);
      if (verticalForUndoGuideline2 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_forundo_3;
      Guideline verticalForUndoGuideline3 = ViewBindings.findChildViewById(rootView, id);
      if (verticalForUndoGuideline3 == null) {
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

      id = R.id.gl_vertical_space3;
      Guideline verticalSpaceGuideline3 = ViewBindings.findChildViewById(rootView, id);
      if (verticalSpaceGuideline3 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_space_forundo_1;
      Guideline verticalSpaceForUndoGuideline1 = ViewBindings.findChildViewById(rootView, id);
      if (verticalSpaceForUndoGuideline1 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_space_forundo_2;
      Guideline verticalSpaceForUndoGuideline2 = ViewBindings.findChildViewById(rootView, id);
      if (verticalSpaceForUndoGuideline2 == null) {
        break missingId;
      }

      // Cast without a lookup, since the root itself is the value. A root of any other class
      // throws ClassCastException here, after every guideline lookup has passed, rather than the
      // NullPointerException below.
      LinearLayoutCompat rootView2 = (LinearLayoutCompat) rootView;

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

      id = R.id.tcv_tab1_left;
      TouchControlButton tab1LeftButton = ViewBindings.findChildViewById(rootView, id);
      if (tab1LeftButton == null) {
        break missingId;
      }

      id = R.id.tcv_tab1_vol_add;
      TouchControlButton tab1VolAddButton = ViewBindings.findChildViewById(rootView, id);
      if (tab1VolAddButton == null) {
        break missingId;
      }

      id = R.id.tcv_tab1_vol_minus;
      TouchControlButton tab1VolMinusButton = ViewBindings.findChildViewById(rootView, id);
      if (tab1VolMinusButton == null) {
        break missingId;
      }

      id = R.id.tcv_tab2_left;
      TouchControlButton tab2LeftButton = ViewBindings.findChildViewById(rootView, id);
      if (tab2LeftButton == null) {
        break missingId;
      }

      id = R.id.tcv_tab2_right;
      // Typed as MaterialButton although its id begins with tcv_ like the TouchControlButton
      // views.
      MaterialButton tab2RightButton = ViewBindings.findChildViewById(rootView, id);
      if (tab2RightButton == null) {
        break missingId;
      }

      id = R.id.tcv_tab2_vol_minus;
      MaterialButton tab2VolMinusButton = ViewBindings.findChildViewById(rootView, id);
      if (tab2VolMinusButton == null) {
        break missingId;
      }

      id = R.id.tcv_tab3_left;
      TouchControlButton tab3LeftButton = ViewBindings.findChildViewById(rootView, id);
      if (tab3LeftButton == null) {
        break missingId;
      }

      id = R.id.tcv_tab3_right;
      MaterialButton tab3RightButton = ViewBindings.findChildViewById(rootView, id);
      if (tab3RightButton == null) {
        break missingId;
      }

      id = R.id.tcv_tab3_vol_minus;
      MaterialButton tab3VolMinusButton = ViewBindings.findChildViewById(rootView, id);
      if (tab3VolMinusButton == null) {
        break missingId;
      }

      id = R.id.tcv_tab4_vol_add;
      TouchControlButton tab4VolAddButton = ViewBindings.findChildViewById(rootView, id);
      if (tab4VolAddButton == null) {
        break missingId;
      }

      id = R.id.tcv_tab4_vol_minus;
      TouchControlButton tab4VolMinusButton = ViewBindings.findChildViewById(rootView, id);
      if (tab4VolMinusButton == null) {
        break missingId;
      }

      id = R.id.tcv_tab_long_left;
      TouchControlButton tabLongLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (tabLongLeftButton == null) {
        break missingId;
      }

      // Passes rootView twice, once cast here and once as rootView2, so both fields hold the same
      // object.
      return new WidgetButtonControlViewBinding((LinearLayoutCompat) rootView, expandableLayout,
          horizontalGuideline1, horizontalGuideline2, horizontalGuideline3, horizontalGuideline4,
          horizontalGuideline5, verticalGuideline0, verticalGuideline1, verticalGuideline2,
          verticalGuideline3, verticalGuideline4, verticalForUndoGuideline1,
          verticalForUndoGuideline2, verticalForUndoGuideline3, verticalSpaceGuideline1,
          verticalSpaceGuideline2, verticalSpaceGuideline3, verticalSpaceForUndoGuideline1,
          verticalSpaceForUndoGuideline2, rootView2, eqExpandButton, undoButton, enableSwitch,
          tab1LeftButton, tab1VolAddButton, tab1VolMinusButton, tab2LeftButton, tab2RightButton,
          tab2VolMinusButton, tab3LeftButton, tab3RightButton, tab3VolMinusButton,
          tab4VolAddButton, tab4VolMinusButton, tabLongLeftButton);
    }
    // Turns the numeric id left by the failed lookup into its full resource name, of the form
    // package:id/mb_undo when mb_undo is the first absent view, so the message names the layout
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure surfaces as a NullPointerException, so callers that catch by type must use that
    // class; bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
