/*
 * Binds the views of the layout R.layout.widget_touch_control_view_bes_tws to typed final fields,
 * so callers reach each view directly rather than calling findViewById. The two inflate overloads
 * create the view tree and pass its root to bind. bind looks up each required child by ID in a
 * fixed order, stops at the first one that is absent, and throws with that view's resource name.
 * Only when every lookup succeeds does bind call the constructor, so a built instance holds no
 * null field. The instance keeps no other state.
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
 * Holds a reference to every required view of one inflated layout instance; the fields are final,
 * so one binding stays tied to the tree it was built from.
 */
public final class WidgetTouchControlViewBesTwsBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind casts the view it is given to
   * LinearLayoutCompat, so the layout's root must be of that type.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Found under the root by R.id.cl_button_container; it is the first lookup bind makes.
   */
  @NonNull
  public final ConstraintLayout buttonContainer;

  /**
   * Found by R.id.expandable_layout.
   */
  @NonNull
  public final ExpandableLayout expandableLayout;

  /**
   * Found by R.id.mb_eq_expand.
   */
  @NonNull
  public final MaterialButton eqExpandButton;

  /**
   * horizontalGuideline1 to horizontalGuideline7 come from R.id.gl_horizontal1 to
   * R.id.gl_horizontal7 in the same order, so guideline N always matches ID suffix N.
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
  public final Guideline horizontalGuideline6;

  @NonNull
  public final Guideline horizontalGuideline7;

  /**
   * Built from the same View object as rootView: bind passes one cast of its argument for both, so
   * both fields point to one view.
   */
  @NonNull
  public final LinearLayoutCompat rootLayout;

  /**
   * The three undoVerticalGuideline fields come from R.id.gl_vertical_forundo_1 to _3.
   */
  @NonNull
  public final Guideline undoVerticalGuideline1;

  @NonNull
  public final Guideline undoVerticalGuideline2;

  @NonNull
  public final Guideline undoVerticalGuideline3;

  /**
   * verticalGuideline0 to verticalGuideline3 come from R.id.gl_vertical0 to R.id.gl_vertical3, so
   * numbering starts at zero here, unlike the horizontal set.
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
   * The two undoVerticalSpaceGuideline fields come from R.id.gl_vertical_space_forundo_1 and _2.
   */
  @NonNull
  public final Guideline undoVerticalSpaceGuideline1;

  @NonNull
  public final Guideline undoVerticalSpaceGuideline2;

  /**
   * The two verticalSpaceGuideline fields come from R.id.gl_vertical_space1 and
   * R.id.gl_vertical_space2.
   */
  @NonNull
  public final Guideline verticalSpaceGuideline1;

  @NonNull
  public final Guideline verticalSpaceGuideline2;

  /**
   * Found by R.id.mb_undo.
   */
  @NonNull
  public final MaterialButton undoButton;

  /**
   * Found by R.id.msc_enable; its type is the project's MySwitchMaterial, so the layout must
   * declare that exact class or a subclass for the generic lookup to assign it.
   */
  @NonNull
  public final MySwitchMaterial enableSwitch;

  /**
   * leftControlText and rightControlText come from R.id.tv_left_control and R.id.tv_right_control
   * and are the last two lookups in bind.
   */
  @NonNull
  public final TextView leftControlText;

  @NonNull
  public final TextView rightControlText;

  /**
   * The six tab fields come from R.id.tcv_tab1_left through R.id.tcv_tab3_right, each left lookup
   * made just before its right one.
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

  /**
   * Found by R.id.tcv_tab_long_left; its partner below uses R.id.tcv_tab_long_right.
   */
  @NonNull
  public final TouchControlButton longPressLeftButton;

  @NonNull
  public final TouchControlButton longPressRightButton;

  /**
   * The swipeDown pair comes from R.id.tcv_tab_swipedown_left and _right.
   */
  @NonNull
  public final TouchControlButton swipeDownLeftButton;

  @NonNull
  public final TouchControlButton swipeDownRightButton;

  /**
   * The swipeUp pair comes from R.id.tcv_tab_swipeup_left and _right; all twelve
   * TouchControlButton fields are required in the same way as the other views.
   */
  @NonNull
  public final TouchControlButton swipeUpLeftButton;

  @NonNull
  public final TouchControlButton swipeUpRightButton;

  /**
   * The parameter order is not the field order, so each argument must go to the field of the same
   * name when this list changes; bind is the only caller shown, and it passes values positionally.
   */
  public WidgetTouchControlViewBesTwsBinding(@NonNull LinearLayoutCompat rootView,
                                              @NonNull ConstraintLayout buttonContainer, @NonNull ExpandableLayout expandableLayout,
                                              @NonNull Guideline horizontalGuideline1, @NonNull Guideline horizontalGuideline2,
                                              @NonNull Guideline horizontalGuideline3, @NonNull Guideline horizontalGuideline4,
                                              @NonNull Guideline horizontalGuideline5, @NonNull Guideline horizontalGuideline6,
                                              @NonNull Guideline horizontalGuideline7, @NonNull Guideline verticalGuideline0,
                                              @NonNull Guideline verticalGuideline1, @NonNull Guideline verticalGuideline2,
                                              @NonNull Guideline verticalGuideline3, @NonNull Guideline undoVerticalGuideline1,
                                              @NonNull Guideline undoVerticalGuideline2, @NonNull Guideline undoVerticalGuideline3,
                                              @NonNull Guideline verticalSpaceGuideline1, @NonNull Guideline verticalSpaceGuideline2,
                                              @NonNull Guideline undoVerticalSpaceGuideline1,
                                              @NonNull Guideline undoVerticalSpaceGuideline2,
                                              @NonNull LinearLayoutCompat rootView2,
                                              @NonNull MaterialButton eqExpandButton,
                                              @NonNull MaterialButton undoButton,
                                              @NonNull MySwitchMaterial enableSwitch,
                                              @NonNull TouchControlButton tab1LeftButton,
                                              @NonNull TouchControlButton tab1RightButton,
                                              @NonNull TouchControlButton tab2LeftButton,
                                              @NonNull TouchControlButton tab2RightButton,
                                              @NonNull TouchControlButton tab3LeftButton,
                                              @NonNull TouchControlButton tab3RightButton,
                                              @NonNull TouchControlButton longPressLeftButton,
                                              @NonNull TouchControlButton longPressRightButton,
                                              @NonNull TouchControlButton swipeDownLeftButton,
                                              @NonNull TouchControlButton swipeDownRightButton,
                                              @NonNull TouchControlButton swipeUpLeftButton,
                                              @NonNull TouchControlButton swipeUpRightButton,
                                              @NonNull TextView leftControlText,
                                              @NonNull TextView rightControlText) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.expandableLayout = expandableLayout;
    this.eqExpandButton = eqExpandButton;
    this.horizontalGuideline1 = horizontalGuideline1;
    this.horizontalGuideline2 = horizontalGuideline2;
    this.horizontalGuideline3 = horizontalGuideline3;
    this.horizontalGuideline4 = horizontalGuideline4;
    this.horizontalGuideline5 = horizontalGuideline5;
    this.horizontalGuideline6 = horizontalGuideline6;
    this.horizontalGuideline7 = horizontalGuideline7;
    // The parameter rootView2 fills the differently named field rootLayout; when built by bind it
    // is the same object as rootView.
    this.rootLayout = rootView2;
    this.undoVerticalGuideline1 = undoVerticalGuideline1;
    this.undoVerticalGuideline2 = undoVerticalGuideline2;
    this.undoVerticalGuideline3 = undoVerticalGuideline3;
    this.verticalGuideline0 = verticalGuideline0;
    this.verticalGuideline1 = verticalGuideline1;
    this.verticalGuideline2 = verticalGuideline2;
    this.verticalGuideline3 = verticalGuideline3;
    this.undoVerticalSpaceGuideline1 = undoVerticalSpaceGuideline1;
    this.undoVerticalSpaceGuideline2 = undoVerticalSpaceGuideline2;
    this.verticalSpaceGuideline1 = verticalSpaceGuideline1;
    this.verticalSpaceGuideline2 = verticalSpaceGuideline2;
    this.undoButton = undoButton;
    this.enableSwitch = enableSwitch;
    this.leftControlText = leftControlText;
    this.rightControlText = rightControlText;
    this.tab1LeftButton = tab1LeftButton;
    this.tab1RightButton = tab1RightButton;
    this.tab2LeftButton = tab2LeftButton;
    this.tab2RightButton = tab2RightButton;
    this.tab3LeftButton = tab3LeftButton;
    this.tab3RightButton = tab3RightButton;
    this.longPressLeftButton = longPressLeftButton;
    this.longPressRightButton = longPressRightButton;
    this.swipeDownLeftButton = swipeDownLeftButton;
    this.swipeDownRightButton = swipeDownRightButton;
    this.swipeUpLeftButton = swipeUpLeftButton;
    this.swipeUpRightButton = swipeUpRightButton;
  }

  /**
   * Meets the ViewBinding contract by returning the root view stored at construction.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a parent;
   * the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static WidgetTouchControlViewBesTwsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the view is added with
   * parent.addView and no null check is made.
   */
  @NonNull
  public static WidgetTouchControlViewBesTwsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when a parent is given. The parent is still
    // used to build the root's layout params, and attaching is done by the explicit addView below,
    // so inflate always gets back the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.widget_touch_control_view_bes_tws, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attachment, so a missing required view throws after the root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Validates the whole tree in one pass and returns a fully filled binding, or throws for the
   * first required ID it cannot find; it never returns null.
   */
  @NonNull
  public static WidgetTouchControlViewBesTwsBinding bind(@NonNull View rootView) {
    // Always holds the ID of the lookup in progress, so after a break it names exactly the view
    // that was missing.
    int id;
    // Any break from this labeled block skips the constructor call and falls through to the error
    // code after it; the only normal way out is the return at the end.
    missingId: {
      // Each lookup searches the views beneath rootView, not rootView itself, and yields null when
      // nothing there has the ID.
      id = R.id.cl_button_container;
      ConstraintLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      // The checks short-circuit: if both cl_button_container and expandable_layout were absent,
      // only cl_button_container would be reported, because it is checked first.
      if (buttonContainer == null) {
        break missingId;
      }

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

      id = R.id.gl_horizontal6;
      Guideline horizontalGuideline6 = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuideline6 == null) {
        break missingId;
      }

      id = R.id.gl_horizontal7;
      Guideline horizontalGuideline7 = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuideline7 == null) {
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
      Guideline undoVerticalGuideline1 = ViewBindings.findChildViewById(rootView, id);
      if (undoVerticalGuideline1 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_forundo_2;
      Guideline undoVerticalGuideline2 = ViewBindings.findChildViewById(rootView, id);
      if (undoVerticalGuideline2 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_forundo_3;
      Guideline undoVerticalGuideline3 = ViewBindings.findChildViewById(rootView, id);
      if (undoVerticalGuideline3 == null) {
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
      Guideline undoVerticalSpaceGuideline1 = ViewBindings.findChildViewById(rootView, id);
      if (undoVerticalSpaceGuideline1 == null) {
        break missingId;
      }

      id = R.id.gl_vertical_space_forundo_2;
      Guideline undoVerticalSpaceGuideline2 = ViewBindings.findChildViewById(rootView, id);
      if (undoVerticalSpaceGuideline2 == null) {
        break missingId;
      }

      // The cast runs after all the guideline lookups, so a root of the wrong type fails with
      // ClassCastException only if every earlier view was found; a missing guideline is reported
      // first.
      LinearLayoutCompat rootView2 = (LinearLayoutCompat) rootView;

      // A found view of the wrong class would fail here at assignment with ClassCastException from
      // the generic return, not with the missing-ID message.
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

      // The twelve touch-button lookups run in left-then-right pairs; reordering them changes only
      // which ID is reported when several are missing.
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
      TouchControlButton longPressLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (longPressLeftButton == null) {
        break missingId;
      }

      id = R.id.tcv_tab_long_right;
      TouchControlButton longPressRightButton = ViewBindings.findChildViewById(rootView, id);
      if (longPressRightButton == null) {
        break missingId;
      }

      id = R.id.tcv_tab_swipedown_left;
      TouchControlButton swipeDownLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (swipeDownLeftButton == null) {
        break missingId;
      }

      id = R.id.tcv_tab_swipedown_right;
      TouchControlButton swipeDownRightButton = ViewBindings.findChildViewById(rootView, id);
      if (swipeDownRightButton == null) {
        break missingId;
      }

      id = R.id.tcv_tab_swipeup_left;
      TouchControlButton swipeUpLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (swipeUpLeftButton == null) {
        break missingId;
      }

      id = R.id.tcv_tab_swipeup_right;
      TouchControlButton swipeUpRightButton = ViewBindings.findChildViewById(rootView, id);
      if (swipeUpRightButton == null) {
        break missingId;
      }

      // The two text views are checked last, so they are reported only if every other required
      // view is present.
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

      // Passes the cast root twice, as rootView and as rootView2, which is why getRoot and
      // rootLayout give the same object.
      return new WidgetTouchControlViewBesTwsBinding((LinearLayoutCompat) rootView, buttonContainer,
          expandableLayout, horizontalGuideline1, horizontalGuideline2, horizontalGuideline3,
          horizontalGuideline4, horizontalGuideline5, horizontalGuideline6, horizontalGuideline7,
          verticalGuideline0, verticalGuideline1, verticalGuideline2, verticalGuideline3,
          undoVerticalGuideline1, undoVerticalGuideline2, undoVerticalGuideline3,
          verticalSpaceGuideline1, verticalSpaceGuideline2, undoVerticalSpaceGuideline1,
          undoVerticalSpaceGuideline2, rootView2, eqExpandButton, undoButton, enableSwitch,
          tab1LeftButton, tab1RightButton, tab2LeftButton, tab2RightButton, tab3LeftButton,
          tab3RightButton, longPressLeftButton, longPressRightButton, swipeDownLeftButton,
          swipeDownRightButton, swipeUpLeftButton, swipeUpRightButton, leftControlText,
          rightControlText);
    }
    // getResourceName turns the numeric ID back into its full resource name. For example, if
    // R.id.mb_undo were missing, every lookup before it succeeded and id still held R.id.mb_undo,
    // so the message would carry that ID's name.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than a null return, so callers never receive a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
