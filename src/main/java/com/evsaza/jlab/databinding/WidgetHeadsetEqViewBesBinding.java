/*
 * Wraps an inflated equalizer layout in a holder of typed, final view references so callers reach
 * its children without repeated lookups. The inflate overloads load the layout and hand its root
 * to bind. bind looks up every required child by resource ID, stops at the first one that is
 * absent, and only when all are found calls the constructor. The constructor stores what it is
 * given, so each instance is a fixed snapshot of one view tree. The root LinearLayoutCompat is
 * stored twice, as rootView and as llVerticalContainer.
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

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.widget.eq.EQSwitchBar;
import com.evsaza.jlab.widget.rangeseekbar.VerticalRangeSeekBar;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Instances are normally obtained through inflate or bind rather than the constructor, because
 * only bind checks that every child exists.
 */
public final class WidgetHeadsetEqViewBesBinding implements ViewBinding {

  /**
   * When built by bind this is the same object as llVerticalContainer, since both constructor
   * slots receive the cast root.
   */
  @NonNull public final LinearLayoutCompat rootView;

  @NonNull public final ConstraintLayout clGainContainer;

  @NonNull public final EQSwitchBar eqSwitchBar;

  @NonNull public final ExpandableLayout expandableLayout;

  /**
   * The ten guidelines, like the seek bars and frequency labels below, are declared in the order
   * 1, 10, 2, 3 … 9, and the constructor parameters use that same order. Positional arguments must
   * therefore follow it exactly, or fields of the same type are silently swapped.
   */
  @NonNull public final Guideline gl1;

  @NonNull public final Guideline gl10;

  @NonNull public final Guideline gl2;

  @NonNull public final Guideline gl3;

  @NonNull public final Guideline gl4;

  @NonNull public final Guideline gl5;

  @NonNull public final Guideline gl6;

  @NonNull public final Guideline gl7;

  @NonNull public final Guideline gl8;

  @NonNull public final Guideline gl9;

  @NonNull public final LinearLayoutCompat llVerticalContainer;

  @NonNull public final MaterialButton mbEqExpand;

  @NonNull public final MaterialButton mbUndo;

  /**
   * Ten vertical seek bars, found by the IDs seekbar1 to seekbar10. bind fails before construction
   * if any one of them is missing.
   */
  @NonNull public final VerticalRangeSeekBar seekbar1;

  @NonNull public final VerticalRangeSeekBar seekbar10;

  @NonNull public final VerticalRangeSeekBar seekbar2;

  @NonNull public final VerticalRangeSeekBar seekbar3;

  @NonNull public final VerticalRangeSeekBar seekbar4;

  @NonNull public final VerticalRangeSeekBar seekbar5;

  @NonNull public final VerticalRangeSeekBar seekbar6;

  @NonNull public final VerticalRangeSeekBar seekbar7;

  @NonNull public final VerticalRangeSeekBar seekbar8;

  @NonNull public final VerticalRangeSeekBar seekbar9;

  /**
   * Ten text views, found by the IDs tv_freqs_1 to tv_freqs_10 and held in the same 1, 10, 2 … 9
   * order as the seek bars.
   */
  @NonNull public final TextView tvFreqs1;

  @NonNull public final TextView tvFreqs10;

  @NonNull public final TextView tvFreqs2;

  @NonNull public final TextView tvFreqs3;

  @NonNull public final TextView tvFreqs4;

  @NonNull public final TextView tvFreqs5;

  @NonNull public final TextView tvFreqs6;

  @NonNull public final TextView tvFreqs7;

  @NonNull public final TextView tvFreqs8;

  @NonNull public final TextView tvFreqs9;

  public WidgetHeadsetEqViewBesBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout clGainContainer, @NonNull EQSwitchBar eqSwitchBar,
      @NonNull ExpandableLayout expandableLayout, @NonNull Guideline gl1, @NonNull Guideline gl10,
      @NonNull Guideline gl2, @NonNull Guideline gl3, @NonNull Guideline gl4,
      @NonNull Guideline gl5, @NonNull Guideline gl6, @NonNull Guideline gl7,
      @NonNull Guideline gl8, @NonNull Guideline gl9,
      @NonNull LinearLayoutCompat llVerticalContainer, @NonNull MaterialButton mbEqExpand,
      @NonNull MaterialButton mbUndo, @NonNull VerticalRangeSeekBar seekbar1,
      @NonNull VerticalRangeSeekBar seekbar10, @NonNull VerticalRangeSeekBar seekbar2,
      @NonNull VerticalRangeSeekBar seekbar3, @NonNull VerticalRangeSeekBar seekbar4,
      @NonNull VerticalRangeSeekBar seekbar5, @NonNull VerticalRangeSeekBar seekbar6,
      @NonNull VerticalRangeSeekBar seekbar7, @NonNull VerticalRangeSeekBar seekbar8,
      @NonNull VerticalRangeSeekBar seekbar9, @NonNull TextView tvFreqs1,
      @NonNull TextView tvFreqs10, @NonNull TextView tvFreqs2, @NonNull TextView tvFreqs3,
      @NonNull TextView tvFreqs4, @NonNull TextView tvFreqs5, @NonNull TextView tvFreqs6,
      @NonNull TextView tvFreqs7, @NonNull TextView tvFreqs8, @NonNull TextView tvFreqs9) {
    this.rootView = rootView;
    this.clGainContainer = clGainContainer;
    this.eqSwitchBar = eqSwitchBar;
    this.expandableLayout = expandableLayout;
    this.gl1 = gl1;
    this.gl10 = gl10;
    this.gl2 = gl2;
    this.gl3 = gl3;
    this.gl4 = gl4;
    this.gl5 = gl5;
    this.gl6 = gl6;
    this.gl7 = gl7;
    this.gl8 = gl8;
    this.gl9 = gl9;
    this.llVerticalContainer = llVerticalContainer;
    this.mbEqExpand = mbEqExpand;
    this.mbUndo = mbUndo;
    this.seekbar1 = seekbar1;
    this.seekbar10 = seekbar10;
    this.seekbar2 = seekbar2;
    this.seekbar3 = seekbar3;
    this.seekbar4 = seekbar4;
    this.seekbar5 = seekbar5;
    this.seekbar6 = seekbar6;
    this.seekbar7 = seekbar7;
    this.seekbar8 = seekbar8;
    this.seekbar9 = seekbar9;
    this.tvFreqs1 = tvFreqs1;
    this.tvFreqs10 = tvFreqs10;
    this.tvFreqs2 = tvFreqs2;
    this.tvFreqs3 = tvFreqs3;
    this.tvFreqs4 = tvFreqs4;
    this.tvFreqs5 = tvFreqs5;
    this.tvFreqs6 = tvFreqs6;
    this.tvFreqs7 = tvFreqs7;
    this.tvFreqs8 = tvFreqs8;
    this.tvFreqs9 = tvFreqs9;
  }

  /**
   * Satisfies the ViewBinding contract by returning the stored root rather than searching the tree
   * again.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetHeadsetEqViewBesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller decides later where the
    // returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetHeadsetEqViewBesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachment off, and attachment is then done by hand with
    // addView. A null parent is accepted only while attachToParent is false; with true it reaches
    // parent.addView and throws a NullPointerException.
    View root = inflater.inflate(R.layout.widget_headset_eq_view_bes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is applied to the inflated root, so a layout lacking any expected ID fails here rather
    // than later at first use.
    return bind(root);
  }

  /**
   * Checks each required child in a fixed order and returns a binding only when every one is
   * present. The root itself is cast to LinearLayoutCompat without an ID check, so a root of
   * another type throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static WidgetHeadsetEqViewBesBinding bind(@NonNull View rootView) {
    // Holds the ID of the most recent lookup, so that after a break the exit path can name the
    // view that was not found.
    int id;
    // Each failed lookup breaks out of this labelled block, which skips the constructor and lands
    // on the throw below. Only the first missing ID is ever reported.
    missingId: {
      id = R.id.cl_gain_container;
      // ViewBindings.findChildViewById searches the children of rootView and returns null when
      // nothing matches, which is the signal each check tests.
      ConstraintLayout clGainContainer = ViewBindings.findChildViewById(rootView, id);
      if (clGainContainer == null) {
        break missingId;
      }

      id = R.id.eqSwitchBar;
      EQSwitchBar eqSwitchBar = ViewBindings.findChildViewById(rootView, id);
      if (eqSwitchBar == null) {
        break missingId;
      }

      id = R.id.expandable_layout;
      ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      id = R.id.gl1;
      Guideline gl1 = ViewBindings.findChildViewById(rootView, id);
      if (gl1 == null) {
        break missingId;
      }

      id = R.id.gl10;
      Guideline gl10 = ViewBindings.findChildViewById(rootView, id);
      if (gl10 == null) {
        break missingId;
      }

      id = R.id.gl2;
      Guideline gl2 = ViewBindings.findChildViewById(rootView, id);
      if (gl2 == null) {
        break missingId;
      }

      id = R.id.gl3;
      Guideline gl3 = ViewBindings.findChildViewById(rootView, id);
      if (gl3 == null) {
        break missingId;
      }

      id = R.id.gl4;
      Guideline gl4 = ViewBindings.findChildViewById(rootView, id);
      if (gl4 == null) {
        break missingId;
      }

      id = R.id.gl5;
      Guideline gl5 = ViewBindings.findChildViewById(rootView, id);
      if (gl5 == null) {
        break missingId;
      }

      id = R.id.gl6;
      Guideline gl6 = ViewBindings.findChildViewById(rootView, id);
      if (gl6 == null) {
        break missingId;
      }

      id = R.id.gl7;
      Guideline gl7 = ViewBindings.findChildViewById(rootView, id);
      if (gl7 == null) {
        break missingId;
      }

      id = R.id.gl8;
      Guideline gl8 = ViewBindings.findChildViewById(rootView, id);
      if (gl8 == null) {
        break missingId;
      }

      id = R.id.gl9;
      Guideline gl9 = ViewBindings.findChildViewById(rootView, id);
      if (gl9 == null) {
        break missingId;
      }

      // The root layout itself serves as the vertical container.
      LinearLayoutCompat llVerticalContainer = (LinearLayoutCompat) rootView;

      // The buttons are looked up after the root cast, so a root of the wrong type fails with
      // ClassCastException before either button is checked.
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

      // Seek bars are checked in the order 1, 10, 2 … 9. If both seekbar2 and seekbar5 were
      // absent, id would hold R.id.seekbar2 at the break and only that name would be reported.
      id = R.id.seekbar1;
      VerticalRangeSeekBar seekbar1 = ViewBindings.findChildViewById(rootView, id);
      if (seekbar1 == null) {
        break missingId;
      }

      id = R.id.seekbar10;
      VerticalRangeSeekBar seekbar10 = ViewBindings.findChildViewById(rootView, id);
      if (seekbar10 == null) {
        break missingId;
      }

      id = R.id.seekbar2;
      VerticalRangeSeekBar seekbar2 = ViewBindings.findChildViewById(rootView, id);
      if (seekbar2 == null) {
        break missingId;
      }

      id = R.id.seekbar3;
      VerticalRangeSeekBar seekbar3 = ViewBindings.findChildViewById(rootView, id);
      if (seekbar3 == null) {
        break missingId;
      }

      id = R.id.seekbar4;
      VerticalRangeSeekBar seekbar4 = ViewBindings.findChildViewById(rootView, id);
      if (seekbar4 == null) {
        break missingId;
      }

      id = R.id.seekbar5;
      VerticalRangeSeekBar seekbar5 = ViewBindings.findChildViewById(rootView, id);
      if (seekbar5 == null) {
        break missingId;
      }

      id = R.id.seekbar6;
      VerticalRangeSeekBar seekbar6 = ViewBindings.findChildViewById(rootView, id);
      if (seekbar6 == null) {
        break missingId;
      }

      id = R.id.seekbar7;
      VerticalRangeSeekBar seekbar7 = ViewBindings.findChildViewById(rootView, id);
      if (seekbar7 == null) {
        break missingId;
      }

      id = R.id.seekbar8;
      VerticalRangeSeekBar seekbar8 = ViewBindings.findChildViewById(rootView, id);
      if (seekbar8 == null) {
        break missingId;
      }

      id = R.id.seekbar9;
      VerticalRangeSeekBar seekbar9 = ViewBindings.findChildViewById(rootView, id);
      if (seekbar9 == null) {
        break missingId;
      }

      // The frequency labels are checked last. A tree missing only tv_freqs_9 passes every earlier
      // check before failing here.
      id = R.id.tv_freqs_1;
      TextView tvFreqs1 = ViewBindings.findChildViewById(rootView, id);
      if (tvFreqs1 == null) {
        break missingId;
      }

      id = R.id.tv_freqs_10;
      TextView tvFreqs10 = ViewBindings.findChildViewById(rootView, id);
      if (tvFreqs10 == null) {
        break missingId;
      }

      id = R.id.tv_freqs_2;
      TextView tvFreqs2 = ViewBindings.findChildViewById(rootView, id);
      if (tvFreqs2 == null) {
        break missingId;
      }

      id = R.id.tv_freqs_3;
      TextView tvFreqs3 = ViewBindings.findChildViewById(rootView, id);
      if (tvFreqs3 == null) {
        break missingId;
      }

      id = R.id.tv_freqs_4;
      TextView tvFreqs4 = ViewBindings.findChildViewById(rootView, id);
      if (tvFreqs4 == null) {
        break missingId;
      }

      id = R.id.tv_freqs_5;
      TextView tvFreqs5 = ViewBindings.findChildViewById(rootView, id);
      if (tvFreqs5 == null) {
        break missingId;
      }

      id = R.id.tv_freqs_6;
      TextView tvFreqs6 = ViewBindings.findChildViewById(rootView, id);
      if (tvFreqs6 == null) {
        break missingId;
      }

      id = R.id.tv_freqs_7;
      TextView tvFreqs7 = ViewBindings.findChildViewById(rootView, id);
      if (tvFreqs7 == null) {
        break missingId;
      }

      id = R.id.tv_freqs_8;
      TextView tvFreqs8 = ViewBindings.findChildViewById(rootView, id);
      if (tvFreqs8 == null) {
        break missingId;
      }

      id = R.id.tv_freqs_9;
      TextView tvFreqs9 = ViewBindings.findChildViewById(rootView, id);
      if (tvFreqs9 == null) {
        break missingId;
      }

      // llVerticalContainer fills both the rootView slot and the llVerticalContainer slot, which
      // is how the two fields come to hold the same object.
      return new WidgetHeadsetEqViewBesBinding(llVerticalContainer, clGainContainer,
          eqSwitchBar, expandableLayout, gl1, gl10, gl2, gl3, gl4, gl5, gl6, gl7, gl8, gl9,
          llVerticalContainer, mbEqExpand, mbUndo, seekbar1, seekbar10, seekbar2, seekbar3, seekbar4,
          seekbar5, seekbar6, seekbar7, seekbar8, seekbar9, tvFreqs1, tvFreqs10, tvFreqs2, tvFreqs3,
          tvFreqs4, tvFreqs5, tvFreqs6, tvFreqs7, tvFreqs8, tvFreqs9);
    }
    // getResourceName turns the numeric ID into its full resource name in the package:type/entry
    // form, so the message names the missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child becomes a NullPointerException carrying the resource name. Callers therefore
    // never get back a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
