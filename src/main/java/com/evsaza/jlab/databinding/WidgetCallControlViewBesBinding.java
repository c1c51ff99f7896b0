/*
 * Gives typed access to the views of the widget_call_control_view_bes layout, so callers use final
 * fields instead of repeated id lookups. Callers get an instance from inflate, which inflates the
 * layout and passes the result to bind, or they call bind directly on a view that is already
 * inflated. bind looks up every required child by id in a fixed order and stops at the first one
 * that is absent. If none is absent, it passes all of them to the constructor. The instance only
 * holds these references and keeps no other state.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.MySwitchMaterial;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.widget.control.TouchControlButton;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class WidgetCallControlViewBesBinding implements ViewBinding {
  /**
   * Top-level view of the layout, returned by getRoot; bind casts the view it is given to this
   * type, so the layout's root element must be a LinearLayoutCompat.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Filled from id cl_button_container; the id name and this field name differ, so search the
   * layout by the id when tracing this view.
   */
  @NonNull
  public final ConstraintLayout buttonContainer;

  @NonNull
  public final ExpandableLayout expandableLayout;

  /**
   * Every guideline field, like every other field here, is required by bind: removing any of these
   * ids from the layout makes bind throw rather than leaving the field null.
   */
  @NonNull
  public final Guideline glHorizontal1;

  @NonNull
  public final Guideline glHorizontal2;

  @NonNull
  public final Guideline glHorizontal3;

  @NonNull
  public final Guideline glHorizontal4;

  @NonNull
  public final Guideline glHorizontal5;

  @NonNull
  public final Guideline glVertical0;

  @NonNull
  public final Guideline glVertical1;

  @NonNull
  public final Guideline glVertical2;

  @NonNull
  public final Guideline glVertical3;

  @NonNull
  public final Guideline glVerticalForundo1;

  @NonNull
  public final Guideline glVerticalForundo2;

  @NonNull
  public final Guideline glVerticalForundo3;

  @NonNull
  public final Guideline glVerticalSpace1;

  @NonNull
  public final Guideline glVerticalSpace2;

  @NonNull
  public final Guideline glVerticalSpaceForundo1;

  @NonNull
  public final Guideline glVerticalSpaceForundo2;

  @NonNull
  public final ImageView ivHelp;

  /**
   * Holds the very same object as rootView, because bind fills both from the root view it was
   * given; it is not a separate child found by id.
   */
  @NonNull
  public final LinearLayoutCompat llRoot;

  @NonNull
  public final MaterialButton mbEqExpand;

  @NonNull
  public final MaterialButton mbUndo;

  @NonNull
  public final MySwitchMaterial mscEnable;

  @NonNull
  public final TouchControlButton tcvTab1Left;

  @NonNull
  public final TouchControlButton tcvTab1Right;

  @NonNull
  public final TouchControlButton tcvTab2Left;

  @NonNull
  public final TouchControlButton tcvTab2Right;

  @NonNull
  public final TouchControlButton tcvTab3Left;

  @NonNull
  public final TouchControlButton tcvTab3Right;

  @NonNull
  public final TouchControlButton tcvTabLongLeft;

  @NonNull
  public final TouchControlButton tcvTabLongRight;

  /**
   * Filled from id tv_logo_button_, whose name does not match this field, so a rename on either
   * side has to be checked against the other.
   */
  @NonNull
  public final TextView tvLogoButtonLabel;

  public WidgetCallControlViewBesBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout buttonContainer, @NonNull ExpandableLayout expandableLayout,
      @NonNull Guideline glHorizontal1, @NonNull Guideline glHorizontal2,
      @NonNull Guideline glHorizontal3, @NonNull Guideline glHorizontal4,
      @NonNull Guideline glHorizontal5, @NonNull Guideline glVertical0,
      @NonNull Guideline glVertical1, @NonNull Guideline glVertical2,
      @NonNull Guideline glVertical3, @NonNull Guideline glVerticalForundo1,
      @NonNull Guideline glVerticalForundo2, @NonNull Guideline glVerticalForundo3,
      @NonNull Guideline glVerticalSpace1, @NonNull Guideline glVerticalSpace2,
      @NonNull Guideline glVerticalSpaceForundo1, @NonNull Guideline glVerticalSpaceForundo2,
      @NonNull ImageView ivHelp, @NonNull LinearLayoutCompat llRoot,
      @NonNull MaterialButton mbEqExpand, @NonNull MaterialButton mbUndo,
      @NonNull MySwitchMaterial mscEnable, @NonNull TouchControlButton tcvTab1Left,
      @NonNull TouchControlButton tcvTab1Right, @NonNull TouchControlButton tcvTab2Left,
      @NonNull TouchControlButton tcvTab2Right, @NonNull TouchControlButton tcvTab3Left,
      @NonNull TouchControlButton tcvTab3Right, @NonNull TouchControlButton tcvTabLongLeft,
      @NonNull TouchControlButton tcvTabLongRight, @NonNull TextView tvLogoButtonLabel) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.expandableLayout = expandableLayout;
    this.glHorizontal1 = glHorizontal1;
    this.glHorizontal2 = glHorizontal2;
    this.glHorizontal3 = glHorizontal3;
    this.glHorizontal4 = glHorizontal4;
    this.glHorizontal5 = glHorizontal5;
    this.glVertical0 = glVertical0;
    this.glVertical1 = glVertical1;
    this.glVertical2 = glVertical2;
    this.glVertical3 = glVertical3;
    this.glVerticalForundo1 = glVerticalForundo1;
    this.glVerticalForundo2 = glVerticalForundo2;
    this.glVerticalForundo3 = glVerticalForundo3;
    this.glVerticalSpace1 = glVerticalSpace1;
    this.glVerticalSpace2 = glVerticalSpace2;
    this.glVerticalSpaceForundo1 = glVerticalSpaceForundo1;
    this.glVerticalSpaceForundo2 = glVerticalSpaceForundo2;
    this.ivHelp = ivHelp;
    this.llRoot = llRoot;
    this.mbEqExpand = mbEqExpand;
    this.mbUndo = mbUndo;
    this.mscEnable = mscEnable;
    this.tcvTab1Left = tcvTab1Left;
    this.tcvTab1Right = tcvTab1Right;
    this.tcvTab2Left = tcvTab2Left;
    this.tcvTab2Right = tcvTab2Right;
    this.tcvTab3Left = tcvTab3Left;
    this.tcvTab3Right = tcvTab3Right;
    this.tcvTabLongLeft = tcvTabLongLeft;
    this.tcvTabLongRight = tcvTabLongRight;
    this.tvLogoButtonLabel = tvLogoButtonLabel;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    // Same object as llRoot; after the one-argument inflate this view has no parent yet, and the
    // caller must add it to a hierarchy.
    return rootView;
  }

  @NonNull
  public static WidgetCallControlViewBesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot turn the root's layout_ attributes into layout params,
    // and the view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetCallControlViewBesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false while still passing parent, so the inflater can
    // build layout params that match parent's type. Attaching is then done by hand below, which
    // keeps the returned view equal to the inflated layout root rather than to parent.
    View root = inflater.inflate(R.layout.widget_call_control_view_bes, parent, false);
    // attachToParent true needs a non-null parent; with a null parent, addView throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required child is missing, bind throws even though the view may already have been added
    // to parent above.
    return bind(root);
  }

  /**
   * Searches only the views beneath rootView, through ViewBindings.findChildViewById, not rootView
   * itself; any view passed here needs the same ids and root type as this layout.
   */
  @NonNull
  public static WidgetCallControlViewBesBinding bind(@NonNull View rootView) {
    // On the first view not found, breaks out with its id for the error message.
    int id;
    // Because the lookups run in a fixed order, the error names only the first absent view. For
    // example, if both iv_help and mb_undo are absent, only iv_help appears in the message, and
    // the constructor call is never reached.
    missingId: {
      id = R.id.cl_button_container;
      // The generic lookup is cast to the local's type at this assignment, so a view that has this
      // id but a different class raises a ClassCastException instead of the missing-view error.
      ConstraintLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.expandable_layout;
      ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      id = R.id.gl_horizontal1;
      Guideline glHorizontal1 = ViewBindings.findChildViewById(rootView, id);
      if (glHorizontal1 == null) {
        break missingId;
      }

      id = R.id.gl_horizontal2;
      Guideline glHorizontal2 = ViewBindings.findChildViewById(rootView, id);
      if (glHorizontal2 == null) {
        break missingId;
      }

      id = R.id.gl_horizontal3;
      Guideline glHorizontal3 = ViewBindings.findChildViewById(rootView, id);
      if (glHorizontal3 == null) {
        break missingId;
      }

      id = R.id.gl_horizontal4;
      Guideline glHorizontal4 = ViewBindings.findChildViewById(rootView, id);
      if (glHorizontal4 == null) {
        break missingId;
      }

      id = R.id.gl_horizontal5;
      Guideline glHorizontal5 = ViewBindings.findChildViewById(rootView, id);
      if (glHorizontal5 == null) {
        break missingId;
      }

      id = R.id.gl_vertical0;
      Guideline glVertical0 = ViewBindings.findChildViewById(rootView, id);
      if (glVertical0 == null) {
        break missingId;
      }

      id = R.id.gl_vertical1;
      Guideline glVertical1 = ViewBindings.findChildViewById(rootView, id);
      if (glVertical1 == null) {
        break missingId;
      }

      id = R.id.gl_vertical2;
      Guideline glVertical2 = ViewBindings.findChildViewById(rootView, id);
      if (glVertical2 == null) {
        break missingId;
      }

      id = R.id.gl_vertical3;
      Guideline glVertical3 = ViewBindings.findChildViewById(rootView, id);
      if (glVertical3 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_forundo_1;
      Guideline glVerticalForundo1 = ViewBindings.findChildViewById(rootView, id);
      if (glVerticalForundo1 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_forundo_2;
      Guideline glVerticalForundo2 = ViewBindings.findChildViewById(rootView, id);
      if (glVerticalForundo2 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_forundo_3;
      Guideline glVerticalForundo3 = ViewBindings.findChildViewById(rootView, id);
      if (glVerticalForundo3 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_space1;
      Guideline glVerticalSpace1 = ViewBindings.findChildViewById(rootView, id);
      if (glVerticalSpace1 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_space2;
      Guideline glVerticalSpace2 = ViewBindings.findChildViewById(rootView, id);
      if (glVerticalSpace2 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_space_forundo_1;
      Guideline glVerticalSpaceForundo1 = ViewBindings.findChildViewById(rootView, id);
      if (glVerticalSpaceForundo1 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_space_forundo_2;
      Guideline glVerticalSpaceForundo2 = ViewBindings.findChildViewById(rootView, id);
      if (glVerticalSpaceForundo2 == null) {
        break missingId;
      }

      id = R.id.iv_help;
      ImageView ivHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivHelp == null) {
        break missingId;
      }

      // Not looked up: the root itself is cast. A root of another type fails here with a
      // ClassCastException, but only after every lookup above has found its view.
      LinearLayoutCompat llRoot = (LinearLayoutCompat) rootView;

      id = R.id.mb_eq_expand;
      MaterialButton mbEqExpand = ViewBindings.findChildViewById(rootView, id);
      if (mbEqExpand == null) {
        break missingId;
      }

      id = R.id.mb_undo;
      MaterialButton mbUndo = ViewBindings.findChildViewById(rootView, id);
      if (mbUndo == null) {
        break missingId;
      }

      id = R.id.msc_enable;
      MySwitchMaterial mscEnable = ViewBindings.findChildViewById(rootView, id);
      if (mscEnable == null) {
        break missingId;
      }

      id = R.id.tcv_tab1_left;
      TouchControlButton tcvTab1Left = ViewBindings.findChildViewById(rootView, id);
      if (tcvTab1Left == null) {
        break missingId;
      }

      id = R.id.tcv_tab1_right;
      TouchControlButton tcvTab1Right = ViewBindings.findChildViewById(rootView, id);
      if (tcvTab1Right == null) {
        break missingId;
      }

      id = R.id.tcv_tab2_left;
      TouchControlButton tcvTab2Left = ViewBindings.findChildViewById(rootView, id);
      if (tcvTab2Left == null) {
        break missingId;
      }

      id = R.id.tcv_tab2_right;
      TouchControlButton tcvTab2Right = ViewBindings.findChildViewById(rootView, id);
      if (tcvTab2Right == null) {
        break missingId;
      }

      id = R.id.tcv_tab3_left;
      TouchControlButton tcvTab3Left = ViewBindings.findChildViewById(rootView, id);
      if (tcvTab3Left == null) {
        break missingId;
      }

      id = R.id.tcv_tab3_right;
      TouchControlButton tcvTab3Right = ViewBindings.findChildViewById(rootView, id);
      if (tcvTab3Right == null) {
        break missingId;
      }

      id = R.id.tcv_tab_long_left;
      TouchControlButton tcvTabLongLeft = ViewBindings.findChildViewById(rootView, id);
      if (tcvTabLongLeft == null) {
        break missingId;
      }

      id = R.id.tcv_tab_long_right;
      TouchControlButton tcvTabLongRight = ViewBindings.findChildViewById(rootView, id);
      if (tcvTabLongRight == null) {
        break missingId;
      }

      // The id tv_logo_button_ ends in an underscore and differs from the field name; keep the
      // layout id and this lookup in step when editing either.
      id = R.id.tv_logo_button_;
      TextView tvLogoButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLogoButtonLabel == null) {
        break missingId;
      }

      // Passes a second cast of rootView for the root field and llRoot from the earlier cast, so
      // both fields hold one object. The argument order must match the constructor exactly: many
      // arguments share the Guideline or TouchControlButton type, so a swap would still compile
      // but bind the wrong views.
      return new WidgetCallControlViewBesBinding((LinearLayoutCompat) rootView, buttonContainer,
          expandableLayout, glHorizontal1, glHorizontal2, glHorizontal3, glHorizontal4,
          glHorizontal5, glVertical0, glVertical1, glVertical2, glVertical3, glVerticalForundo1,
          glVerticalForundo2, glVerticalForundo3, glVerticalSpace1, glVerticalSpace2,
          glVerticalSpaceForundo1, glVerticalSpaceForundo2, ivHelp, llRoot, mbEqExpand, mbUndo,
          mscEnable, tcvTab1Left, tcvTab1Right, tcvTab2Left, tcvTab2Right, tcvTab3Left,
          tcvTab3Right, tcvTabLongLeft, tcvTabLongRight, tvLogoButtonLabel);
    }
    // Turns the numeric id into its full resource name, in package:type/entry form, ending in
    // id/iv_help when that view was the one missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException, not a checked or custom exception, so callers that catch
    // other exception types will not intercept a layout mismatch.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
