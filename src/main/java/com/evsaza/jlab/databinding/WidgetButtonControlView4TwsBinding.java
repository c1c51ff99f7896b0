/*
 * Collects typed references to the views of the button-control widget layout, either by inflating
 * that layout or by looking up each child id in an existing view tree. Both inflate methods end in
 * bind. bind looks up every required id in a fixed order and throws an exception naming the first
 * one it cannot find. Only when every lookup succeeds does it call the constructor, so a binding
 * returned by bind never holds a null field. The root view is cast to LinearLayoutCompat and
 * stored twice, as rootView and as rootLayout.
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

public final class WidgetButtonControlView4TwsBinding implements ViewBinding {
  /**
   * Outermost view of the layout, returned by getRoot; when built through bind it is the same
   * object as rootLayout.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Looked up under R.id.cl_button_container, so the field name does not match the id name;
   * renaming that id in the layout requires changing the lookup in bind as well.
   */
  @NonNull
  public final ConstraintLayout buttonContainer;

  @NonNull
  public final ConstraintLayout clExpand;

  @NonNull
  public final ExpandableLayout expandableLayout;

  /**
   * bind requires every one of these horizontal guidelines to be present, so removing one from the
   * layout makes binding throw unless its lookup and field are removed too.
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

  /**
   * Vertical guidelines numbered from 0, while the horizontal set above starts at 1; each maps to
   * the id of the same spelling in bind.
   */
  @NonNull
  public final Guideline glVertical0;

  @NonNull
  public final Guideline glVertical1;

  @NonNull
  public final Guideline glVertical2;

  @NonNull
  public final Guideline glVertical3;

  /**
   * Looked up under ids spelled gl_vertical_forundo_N, with an underscore before the digit, unlike
   * gl_vertical1 and gl_vertical_space1.
   */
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
   * Not found by id: bind fills this by casting the root view itself, so it refers to the same
   * object as rootView.
   */
  @NonNull
  public final LinearLayoutCompat rootLayout;

  /**
   * Bound from the id mb_button_control_, whose trailing underscore must stay in step with the
   * layout resource.
   */
  @NonNull
  public final MaterialButton mbButtonControl;

  @NonNull
  public final MaterialButton mbUndo;

  @NonNull
  public final MySwitchMaterial mscEnable;

  /**
   * Left and right touch-control buttons come in pairs for tabs 1 to 3 plus a long pair below;
   * bind requires all eight.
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

  public WidgetButtonControlView4TwsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout buttonContainer, @NonNull ConstraintLayout clExpand,
      @NonNull ExpandableLayout expandableLayout, @NonNull Guideline glHorizontal1,
      @NonNull Guideline glHorizontal2, @NonNull Guideline glHorizontal3,
      @NonNull Guideline glHorizontal4, @NonNull Guideline glHorizontal5,
      @NonNull Guideline glVertical0, @NonNull Guideline glVertical1,
      @NonNull Guideline glVertical2, @NonNull Guideline glVertical3,
      @NonNull Guideline glVerticalForundo1, @NonNull Guideline glVerticalForundo2,
      @NonNull Guideline glVerticalForundo3, @NonNull Guideline glVerticalSpace1,
      @NonNull Guideline glVerticalSpace2, @NonNull Guideline glVerticalSpaceForundo1,
      @NonNull Guideline glVerticalSpaceForundo2, @NonNull ImageView ivHelp,
      @NonNull LinearLayoutCompat rootLayout, @NonNull MaterialButton mbButtonControl,
      @NonNull MaterialButton mbUndo, @NonNull MySwitchMaterial mscEnable,
      @NonNull TouchControlButton tcvTab1Left, @NonNull TouchControlButton tcvTab1Right,
      @NonNull TouchControlButton tcvTab2Left, @NonNull TouchControlButton tcvTab2Right,
      @NonNull TouchControlButton tcvTab3Left, @NonNull TouchControlButton tcvTab3Right,
      @NonNull TouchControlButton tcvTabLongLeft, @NonNull TouchControlButton tcvTabLongRight,
      @NonNull TextView tvLeftControl, @NonNull TextView tvRightControl) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.clExpand = clExpand;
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
    this.rootLayout = rootLayout;
    this.mbButtonControl = mbButtonControl;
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
   * Returns the view that was passed to bind, which callers add to the screen or a parent.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root's layout_ attributes are not resolved
   * against any parent.
   */
  @NonNull
  public static WidgetButtonControlView4TwsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetButtonControlView4TwsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to LayoutInflater even when attaching, because with true the inflater returns
    // the parent instead of the new root; the parent is still passed so the root gets layout
    // params generated for it.
    View root = inflater.inflate(R.layout.widget_button_control_view_4_tws, parent, false);
    // Attaching requires a non-null parent; with attachToParent true and parent null this call
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding is the same for inflated and existing trees, so inflate only supplies the root.
    return bind(root);
  }

  @NonNull
  public static WidgetButtonControlView4TwsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names exactly the view that was
    // not found.
    int id;
    // Any break leaves this labeled block past the return and reaches the exception code below.
    // For example, if cl_expand is absent, id is still R.id.cl_expand when the break runs, and the
    // message names that resource.
    missingId: {
      id = R.id.cl_button_container;
      // The result type is inferred from the assignment, so a view that has this id but another
      // class fails with ClassCastException here rather than being reported as missing.
      ConstraintLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.cl_expand;
      ConstraintLayout clExpand = ViewBindings.findChildViewById(rootView, id);
      if (clExpand == null) {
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

      // Casting the root throws ClassCastException if bind is given a view whose root is not a
      // LinearLayoutCompat. It does not change id, so a later missing view is still reported
      // correctly.
      LinearLayoutCompat rootLayout = (LinearLayoutCompat) rootView;

      // The trailing underscore is part of the resource name and must match the layout.
      id = R.id.mb_button_control_;
      MaterialButton mbButtonControl = ViewBindings.findChildViewById(rootView, id);
      if (mbButtonControl == null) {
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

      // The six tab buttons are checked left before right for each tab, so the first absent one in
      // that order is the one reported.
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

      // Long-press pair, checked after the three numbered tabs.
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

      // Text labels are the last lookups; reaching the return below means all required views
      // exist.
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

      // The root is cast again for the rootView parameter, so rootView and rootLayout end up
      // holding the same object.
      return new WidgetButtonControlView4TwsBinding((LinearLayoutCompat) rootView, buttonContainer,
          clExpand, expandableLayout, glHorizontal1, glHorizontal2, glHorizontal3, glHorizontal4,
          glHorizontal5, glVertical0, glVertical1, glVertical2, glVertical3, glVerticalForundo1,
          glVerticalForundo2, glVerticalForundo3, glVerticalSpace1, glVerticalSpace2,
          glVerticalSpaceForundo1, glVerticalSpaceForundo2, ivHelp, rootLayout, mbButtonControl,
          mbUndo, mscEnable, tcvTab1Left, tcvTab1Right, tcvTab2Left, tcvTab2Right, tcvTab3Left,
          tcvTab3Right, tcvTabLongLeft, tcvTabLongRight, tvLeftControl, tvRightControl);
    }
    // Turns the numeric id into its full resource name, so the message shows a readable name such
    // as a package, type and entry instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a partially filled binding; a layout edit that
    // drops any listed id fails at the first bind call.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
