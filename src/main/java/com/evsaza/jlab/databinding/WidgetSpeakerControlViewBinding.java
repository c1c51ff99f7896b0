/*
 * Holds typed references to the views of the widget_speaker_control_view layout, so callers can
 * reach them without repeated lookups. An instance comes either from inflate, which builds the
 * layout and then hands the root to bind, or from bind directly on a view that was inflated
 * elsewhere. bind resolves the child ids one by one in a fixed order. It stops at the first id it
 * cannot find and throws with that id's resource name, so bind returns an instance only when all
 * twenty-seven looked-up child views exist. Every field is final and set once by the constructor.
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

/**
 * Implements ViewBinding so generic code can reach the hierarchy through getRoot; all other fields
 * exist purely for callers to wire up listeners and state.
 */
public final class WidgetSpeakerControlViewBinding implements ViewBinding {
  /**
   * Top of the hierarchy, returned by getRoot; bind casts the passed view to LinearLayoutCompat,
   * so a layout whose root has another type fails with ClassCastException.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout clButtonContainer;

  @NonNull
  public final ExpandableLayout expandableLayout;

  /**
   * Guideline is an invisible ConstraintLayout positioning helper, yet bind still requires every
   * one of these ids, so dropping a guideline from the layout makes bind throw unless its field
   * and lookup are removed too.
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
  public final Guideline glVertical4;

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
  public final Guideline glVerticalSpace3;

  @NonNull
  public final Guideline glVerticalSpaceForundo1;

  @NonNull
  public final Guideline glVerticalSpaceForundo2;

  /**
   * bind assigns the root view itself here instead of searching for it, so this field and rootView
   * refer to the same object.
   */
  @NonNull
  public final LinearLayoutCompat llContainer;

  @NonNull
  public final MaterialButton mbEqExpand;

  @NonNull
  public final MaterialButton mbUndo;

  @NonNull
  public final MySwitchMaterial mscEnable;

  @NonNull
  public final TouchControlButton tcvLong;

  @NonNull
  public final TouchControlButton tcvTap1;

  @NonNull
  public final TouchControlButton tcvTap2;

  @NonNull
  public final TouchControlButton tcvTap3;

  public WidgetSpeakerControlViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout clButtonContainer, @NonNull ExpandableLayout expandableLayout,
      @NonNull Guideline glHorizontal1, @NonNull Guideline glHorizontal2,
      @NonNull Guideline glHorizontal3, @NonNull Guideline glHorizontal4,
      @NonNull Guideline glHorizontal5, @NonNull Guideline glVertical0,
      @NonNull Guideline glVertical1, @NonNull Guideline glVertical2,
      @NonNull Guideline glVertical3, @NonNull Guideline glVertical4,
      @NonNull Guideline glVerticalForundo1, @NonNull Guideline glVerticalForundo2,
      @NonNull Guideline glVerticalForundo3, @NonNull Guideline glVerticalSpace1,
      @NonNull Guideline glVerticalSpace2, @NonNull Guideline glVerticalSpace3,
      @NonNull Guideline glVerticalSpaceForundo1, @NonNull Guideline glVerticalSpaceForundo2,
      @NonNull LinearLayoutCompat llContainer, @NonNull MaterialButton mbEqExpand,
      @NonNull MaterialButton mbUndo, @NonNull MySwitchMaterial mscEnable,
      @NonNull TouchControlButton tcvLong, @NonNull TouchControlButton tcvTap1,
      @NonNull TouchControlButton tcvTap2, @NonNull TouchControlButton tcvTap3) {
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
    this.glVertical4 = glVertical4;
    this.glVerticalForundo1 = glVerticalForundo1;
    this.glVerticalForundo2 = glVerticalForundo2;
    this.glVerticalForundo3 = glVerticalForundo3;
    this.glVerticalSpace1 = glVerticalSpace1;
    this.glVerticalSpace2 = glVerticalSpace2;
    this.glVerticalSpace3 = glVerticalSpace3;
    this.glVerticalSpaceForundo1 = glVerticalSpaceForundo1;
    this.glVerticalSpaceForundo2 = glVerticalSpaceForundo2;
    this.llContainer = llContainer;
    this.mbEqExpand = mbEqExpand;
    this.mbUndo = mbUndo;
    this.mscEnable = mscEnable;
    this.tcvLong = tcvLong;
    this.tcvTap1 = tcvTap1;
    this.tcvTap2 = tcvTap2;
    this.tcvTap3 = tcvTap3;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayoutCompat so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * With no parent the root gets no layout params from a container, and the caller must add it to
   * the hierarchy itself.
   */
  @NonNull
  public static WidgetSpeakerControlViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSpeakerControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachment is wanted, so the result is the layout root
    // rather than the parent, which bind needs; parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.widget_speaker_control_view, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a required id is missing the exception is thrown while the
    // view already sits in parent.
    return bind(root);
  }

  @NonNull
  public static WidgetSpeakerControlViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported after the block.
    int id;
    // The labelled block acts as a structured jump: the block ends in a return, so the code after
    // it runs only through a break, which makes it the single error path.
    missingId: {
      id = R.id.cl_button_container;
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

      id = R.id.gl_vertical4;
      Guideline glVertical4 = ViewBindings.findChildViewById(rootView, id);
      if (glVertical4 == null) {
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

      id = R.id.gl_vertical_space3;
      Guideline glVerticalSpace3 = ViewBindings.findChildViewById(rootView, id);
      if (glVerticalSpace3 == null) {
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

      // Uses the root itself rather than a lookup, so this step cannot break out; it fails with
      // ClassCastException instead if the root is not a LinearLayoutCompat.
      LinearLayoutCompat llContainer = (LinearLayoutCompat) rootView;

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

      id = R.id.tcv_long;
      TouchControlButton tcvLong = ViewBindings.findChildViewById(rootView, id);
      if (tcvLong == null) {
        break missingId;
      }

      id = R.id.tcv_tap1;
      TouchControlButton tcvTap1 = ViewBindings.findChildViewById(rootView, id);
      if (tcvTap1 == null) {
        break missingId;
      }

      id = R.id.tcv_tap2;
      TouchControlButton tcvTap2 = ViewBindings.findChildViewById(rootView, id);
      if (tcvTap2 == null) {
        break missingId;
      }

      id = R.id.tcv_tap3;
      TouchControlButton tcvTap3 = ViewBindings.findChildViewById(rootView, id);
      if (tcvTap3 == null) {
        break missingId;
      }

      // Reached only after all twenty-seven lookups succeeded; rootView is cast again for the root
      // field, so both root references point at the same object.
      return new WidgetSpeakerControlViewBinding((LinearLayoutCompat) rootView, clButtonContainer,
          expandableLayout, glHorizontal1, glHorizontal2, glHorizontal3, glHorizontal4,
          glHorizontal5, glVertical0, glVertical1, glVertical2, glVertical3, glVertical4,
          glVerticalForundo1, glVerticalForundo2, glVerticalForundo3, glVerticalSpace1,
          glVerticalSpace2, glVerticalSpace3, glVerticalSpaceForundo1, glVerticalSpaceForundo2,
          llContainer, mbEqExpand, mbUndo, mscEnable, tcvLong, tcvTap1, tcvTap2, tcvTap3);
    }
    // Converts the numeric id of the first missing view into its full resource name, so a missing
    // mb_undo is reported as a name ending in id/mb_undo rather than as an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups after the failing one are never tried, so only the first missing view appears in the
    // message even if several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
