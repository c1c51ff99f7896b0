/*
 * Holds typed references to the views of the widget_touch_control_view layout, so callers can
 * reach them without repeated lookups. The inflate overloads build the view tree and pass its root
 * to bind. bind looks up each required child by resource ID and then returns a binding with every
 * field filled, or throws naming the first ID it could not find. The constructor only stores what
 * bind found, and getRoot exposes the root view. Nothing is looked up again after bind returns, so
 * the references stay tied to the one view tree that was bound.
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

public final class WidgetTouchControlViewBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind fills it by casting the view it was
   * given, so a root of any other type fails with ClassCastException.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Like every child field below, this is found by searching the root's descendants for its ID,
   * and bind throws if the search finds nothing.
   */
  @NonNull
  public final ConstraintLayout clButtonContainer;

  @NonNull
  public final ExpandableLayout expandableLayout;

  /**
   * This and the fifteen Guideline fields after it are looked up exactly like the other views, so
   * if the layout lacks any one of them bind throws naming that ID.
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

  /**
   * Same object as rootView: bind assigns it from a cast of the root rather than from an ID
   * lookup.
   */
  @NonNull
  public final LinearLayoutCompat rootLayout;

  @NonNull
  public final MaterialButton mbEqExpand;

  @NonNull
  public final MaterialButton mbUndo;

  /**
   * Looked up by msc_enable, an ID the voice-prompts binding also uses; each search is confined to
   * its own root, so the two lookups do not interfere.
   */
  @NonNull
  public final MySwitchMaterial mscEnable;

  /**
   * The eight TouchControlButton fields come in left/right pairs, and bind checks each pair left
   * before right in the order they are declared.
   */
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

  @NonNull
  public final TextView tvLeftControl;

  @NonNull
  public final TextView tvRightControl;

  /**
   * Stores each argument as given, with no null checks of its own; the non-null guarantee comes
   * from bind, which calls this only after every lookup has succeeded.
   */
  public WidgetTouchControlViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout clButtonContainer, @NonNull ExpandableLayout expandableLayout,
      @NonNull Guideline glHorizontal1, @NonNull Guideline glHorizontal2,
      @NonNull Guideline glHorizontal3, @NonNull Guideline glHorizontal4,
      @NonNull Guideline glHorizontal5, @NonNull Guideline glVertical0,
      @NonNull Guideline glVertical1, @NonNull Guideline glVertical2, @NonNull Guideline glVertical3,
      @NonNull Guideline glVerticalForundo1, @NonNull Guideline glVerticalForundo2,
      @NonNull Guideline glVerticalForundo3, @NonNull Guideline glVerticalSpace1,
      @NonNull Guideline glVerticalSpace2, @NonNull Guideline glVerticalSpaceForundo1,
      @NonNull Guideline glVerticalSpaceForundo2, @NonNull LinearLayoutCompat rootLayout,
      @NonNull MaterialButton mbEqExpand, @NonNull MaterialButton mbUndo,
      @NonNull MySwitchMaterial mscEnable, @NonNull TouchControlButton tcvTab1Left,
      @NonNull TouchControlButton tcvTab1Right, @NonNull TouchControlButton tcvTab2Left,
      @NonNull TouchControlButton tcvTab2Right, @NonNull TouchControlButton tcvTab3Left,
      @NonNull TouchControlButton tcvTab3Right, @NonNull TouchControlButton tcvTabLongLeft,
      @NonNull TouchControlButton tcvTabLongRight, @NonNull TextView tvLeftControl,
      @NonNull TextView tvRightControl) {
    this.rootView = rootView;
    this.clButtonContainer = clButtonContainer;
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
    this.rootLayout = rootLayout;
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
    this.tvLeftControl = tvLeftControl;
    this.tvRightControl = tvRightControl;
  }

  /**
   * Returns the same root instance that was passed to bind, already typed as LinearLayoutCompat,
   * so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetTouchControlViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the inflater builds no layout parameters for the root
    // from a parent, and the caller must add the root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTouchControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true, so the inflater returns
    // the layout's own root rather than the parent; a non-null parent still lets it build layout
    // parameters for that root.
    View root = inflater.inflate(R.layout.widget_touch_control_view, parent, false);
    // Attaching by hand keeps the value passed to bind as the layout root; with attachToParent
    // true the parent must be non-null, or the addView call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so when a required ID is missing the exception comes
    // after the root has already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static WidgetTouchControlViewBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when a lookup fails and control leaves the block it still holds
    // the ID of the missing view for the error message.
    int id;
    // Labeled block: any failed lookup breaks out to the error path below, while success returns
    // from inside, so reaching the code after the block always means a view was missing.
    missingId: {
      id = R.id.cl_button_container;
      // findChildViewById returns a generic type, so this assignment casts the result; a view with
      // this ID but another type throws ClassCastException here instead of giving null.
      ConstraintLayout clButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (clButtonContainer == null) {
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

      // The checks run in a fixed order, so when several IDs are absent only the first is
      // reported: with both gl_horizontal2 and mb_undo missing, the message names gl_horizontal2.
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

      // The root is cast rather than searched for because the search covers only its descendants;
      // a root of the wrong type throws ClassCastException here, but only after all the checks
      // above have passed.
      LinearLayoutCompat rootLayout = (LinearLayoutCompat) rootView;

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

      id = R.id.tv_left_control;
      TextView tvLeftControl = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftControl == null) {
        break missingId;
      }

      id = R.id.tv_right_control;
      TextView tvRightControl = ViewBindings.findChildViewById(rootView, id);
      if (tvRightControl == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument, so rootView and rootLayout get the same
      // reference.
      return new WidgetTouchControlViewBinding((LinearLayoutCompat) rootView, clButtonContainer,
          expandableLayout, glHorizontal1, glHorizontal2, glHorizontal3, glHorizontal4,
          glHorizontal5, glVertical0, glVertical1, glVertical2, glVertical3, glVerticalForundo1,
          glVerticalForundo2, glVerticalForundo3, glVerticalSpace1, glVerticalSpace2,
          glVerticalSpaceForundo1, glVerticalSpaceForundo2, rootLayout, mbEqExpand, mbUndo,
          mscEnable, tcvTab1Left, tcvTab1Right, tcvTab2Left, tcvTab2Right, tcvTab3Left, tcvTab3Right,
          tcvTabLongLeft, tcvTabLongRight, tvLeftControl, tvRightControl);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message shows a
    // readable name instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A required view was not found, so bind throws instead of returning a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
