/*
 * Holds typed references to the views of the widget_button_control_view_bes layout so callers
 * reach them without repeated id lookups. The inflate overloads build the view tree from the
 * layout, attach it to a parent only if asked, and pass its root to bind. bind finds each required
 * child by id in a fixed order and stops at the first one absent, throwing with that view's
 * resource name. A returned binding always has every field set, and getRoot hands back the root
 * LinearLayoutCompat for adding to a window or parent.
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

/**
 * Every field refers into the single tree that bind was given, so a binding belongs to one
 * inflation; a freshly inflated tree needs its own bind call.
 */
public final class WidgetButtonControlViewBesBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind casts the root view to this type, so a
   * layout whose root is another class fails with ClassCastException before any lookup.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Found under the id cl_button_container; like the other child fields it is only guaranteed
   * non-null when the binding comes from bind.
   */
  @NonNull
  public final ConstraintLayout buttonContainer;

  @NonNull
  public final ExpandableLayout expandableLayout;

  /**
   * The guideline fields are looked up one by one under their gl_ ids and must all exist, even if
   * no caller reads some of them.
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
  public final Guideline verticalGuideline0;

  @NonNull
  public final Guideline verticalGuideline1;

  @NonNull
  public final Guideline verticalGuideline2;

  @NonNull
  public final Guideline verticalGuideline3;

  @NonNull
  public final Guideline verticalForUndoGuideline1;

  @NonNull
  public final Guideline verticalForUndoGuideline2;

  @NonNull
  public final Guideline verticalForUndoGuideline3;

  @NonNull
  public final Guideline verticalSpaceGuideline1;

  @NonNull
  public final Guideline verticalSpaceGuideline2;

  @NonNull
  public final Guideline verticalSpaceForUndoGuideline1;

  @NonNull
  public final Guideline verticalSpaceForUndoGuideline2;

  @NonNull
  public final ImageView helpImage;

  /**
   * Not a separate child: bind assigns the cast root view here, so this field and rootView are the
   * same object.
   */
  @NonNull
  public final LinearLayoutCompat contentLayout;

  @NonNull
  public final MaterialButton eqExpandButton;

  @NonNull
  public final MaterialButton undoButton;

  /**
   * Uses the project's own switch class, so the layout must declare that exact type under
   * msc_enable or the typed lookup fails.
   */
  @NonNull
  public final MySwitchMaterial enableSwitch;

  /**
   * The eight tab buttons share the TouchControlButton type and are each bound by their tcv_ id in
   * left-then-right order per row.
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
  public final TextView logoText;

  /**
   * Stores the references as given with no checks; the NonNull annotations are markers only, so a
   * binding built here directly rather than through bind can hold nulls.
   */
  public WidgetButtonControlViewBesBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout buttonContainer, @NonNull ExpandableLayout expandableLayout,
      @NonNull Guideline horizontalGuideline1, @NonNull Guideline horizontalGuideline2,
      @NonNull Guideline horizontalGuideline3, @NonNull Guideline horizontalGuideline4,
      @NonNull Guideline horizontalGuideline5, @NonNull Guideline verticalGuideline0,
      @NonNull Guideline verticalGuideline1, @NonNull Guideline verticalGuideline2,
      @NonNull Guideline verticalGuideline3, @NonNull Guideline verticalForUndoGuideline1,
      @NonNull Guideline verticalForUndoGuideline2, @NonNull Guideline verticalForUndoGuideline3,
      @NonNull Guideline verticalSpaceGuideline1, @NonNull Guideline verticalSpaceGuideline2,
      @NonNull Guideline verticalSpaceForUndoGuideline1,
      @NonNull Guideline verticalSpaceForUndoGuideline2, @NonNull ImageView helpImage,
      @NonNull LinearLayoutCompat contentLayout, @NonNull MaterialButton eqExpandButton,
      @NonNull MaterialButton undoButton, @NonNull MySwitchMaterial enableSwitch,
      @NonNull TouchControlButton tab1LeftButton, @NonNull TouchControlButton tab1RightButton,
      @NonNull TouchControlButton tab2LeftButton, @NonNull TouchControlButton tab2RightButton,
      @NonNull TouchControlButton tab3LeftButton, @NonNull TouchControlButton tab3RightButton,
      @NonNull TouchControlButton tabLongLeftButton,
      @NonNull TouchControlButton tabLongRightButton, @NonNull TextView logoText) {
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
    this.verticalForUndoGuideline1 = verticalForUndoGuideline1;
    this.verticalForUndoGuideline2 = verticalForUndoGuideline2;
    this.verticalForUndoGuideline3 = verticalForUndoGuideline3;
    this.verticalSpaceGuideline1 = verticalSpaceGuideline1;
    this.verticalSpaceGuideline2 = verticalSpaceGuideline2;
    this.verticalSpaceForUndoGuideline1 = verticalSpaceForUndoGuideline1;
    this.verticalSpaceForUndoGuideline2 = verticalSpaceForUndoGuideline2;
    this.helpImage = helpImage;
    this.contentLayout = contentLayout;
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
    this.logoText = logoText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetButtonControlViewBesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the layout's root layout_ attributes have nothing to resolve against, so the
    // caller must supply layout params when adding the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetButtonControlViewBesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here: the parent is passed only so the root's layout params are
    // built for it, and attaching is done separately below.
    View root = inflater.inflate(R.layout.widget_button_control_view_bes, parent, false);
    // When attachToParent is true the parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so the returned fields already point at views that are in the
    // parent's hierarchy.
    return bind(root);
  }

  /**
   * Fails with NullPointerException naming the first required view that is missing; the root
   * itself must be a LinearLayoutCompat.
   */
  @NonNull
  public static WidgetButtonControlViewBesBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The labelled block acts as a single exit for failure: each break skips the constructor call
    // and lands at the error code after the block, with id still holding the last id tried.
    missingId: {
      // Lookups run in a fixed order, and id is assigned before each one so a failed lookup leaves
      // the missing view's id behind.
      id = R.id.cl_button_container;
      ConstraintLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.expandable_layout;
      ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      // For example, if gl_horizontal1 and gl_horizontal2 exist but gl_horizontal3 does not, id is
      // R.id.gl_horizontal3 when the break happens, and the error names that view rather than a
      // later missing one.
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

      id = R.id.iv_help;
      ImageView helpImage = ViewBindings.findChildViewById(rootView, id);
      if (helpImage == null) {
        break missingId;
      }

      // findChildViewById searches the root's descendants, not the root, so the content layout is
      // taken straight from the root view instead of being looked up.
      LinearLayoutCompat contentLayout = (LinearLayoutCompat) rootView;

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

      // The id is matched exactly as declared, trailing underscore included; renaming it in the
      // layout without changing it here makes every bind fail.
      id = R.id.tv_logo_button_;
      TextView logoText = ViewBindings.findChildViewById(rootView, id);
      if (logoText == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view, which is what makes the fields
      // non-null in practice.
      return new WidgetButtonControlViewBesBinding((LinearLayoutCompat) rootView, buttonContainer,
          expandableLayout, horizontalGuideline1, horizontalGuideline2, horizontalGuideline3,
          horizontalGuideline4, horizontalGuideline5, verticalGuideline0, verticalGuideline1,
          verticalGuideline2, verticalGuideline3, verticalForUndoGuideline1,
          verticalForUndoGuideline2, verticalForUndoGuideline3, verticalSpaceGuideline1,
          verticalSpaceGuideline2, verticalSpaceForUndoGuideline1, verticalSpaceForUndoGuideline2,
          helpImage, contentLayout, eqExpandButton, undoButton, enableSwitch, tab1LeftButton,
          tab1RightButton, tab2LeftButton, tab2RightButton, tab3LeftButton, tab3RightButton,
          tabLongLeftButton, tabLongRightButton, logoText);
    }
    // getResourceName turns the integer id into a readable name of the form package:id/entry, so
    // the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown rather than returning null, so bind's result never needs a
    // null check by callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
