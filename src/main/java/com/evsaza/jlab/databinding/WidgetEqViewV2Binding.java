/*
 * Holds typed references to the views of the widget_eq_view_v2 layout, so callers reach them as
 * fields instead of looking up IDs by hand. Either inflate overload builds the layout and passes
 * its root to bind, which finds each child by ID under that root and hands them all to the
 * constructor. bind can also be called on a view tree that was inflated elsewhere. The root must
 * be a LinearLayoutCompat, and it is stored twice, as rootView and as llEqContent. Besides a
 * container, a switch bar, an expandable layout and two buttons, the layout carries ten numbered
 * sets of Guideline, VerticalRangeSeekBar and FreqTextView, and a missing ID makes bind throw
 * instead of returning a partly filled binding.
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

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.widget.FreqTextView;
import com.evsaza.jlab.widget.eq.EQSwitchBar;
import com.evsaza.jlab.widget.rangeseekbar.VerticalRangeSeekBar;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * All fields are final and set once in the constructor, so a binding reflects the view tree at
 * bind time; if views are later removed or replaced in the layout, these fields still point at the
 * old objects.
 */
public final class WidgetEqViewV2Binding implements ViewBinding {
  /**
   * Root of the layout and the value of getRoot; it is the same object as llEqContent, so a change
   * made through either field affects one view.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout clGainContainer;

  @NonNull
  public final EQSwitchBar eqSwitchBar;

  @NonNull
  public final ExpandableLayout expandableLayout;

  /**
   * The ten guidelines are separate fields, not an array, and fields follow sorted ID order, which
   * puts gl10 between gl1 and gl2; the seekbars and frequency labels follow the same pattern, so
   * code that walks them by number must map names itself.
   */
  @NonNull
  public final Guideline gl1;

  @NonNull
  public final Guideline gl10;

  @NonNull
  public final Guideline gl2;

  @NonNull
  public final Guideline gl3;

  @NonNull
  public final Guideline gl4;

  @NonNull
  public final Guideline gl5;

  @NonNull
  public final Guideline gl6;

  @NonNull
  public final Guideline gl7;

  @NonNull
  public final Guideline gl8;

  @NonNull
  public final Guideline gl9;

  /**
   * Not found by ID: bind casts the root view itself into this field, so it always equals
   * rootView.
   */
  @NonNull
  public final LinearLayoutCompat llEqContent;

  @NonNull
  public final MaterialButton mbEqExpand;

  @NonNull
  public final MaterialButton mbUndo;

  @NonNull
  public final VerticalRangeSeekBar seekbar1;

  @NonNull
  public final VerticalRangeSeekBar seekbar10;

  @NonNull
  public final VerticalRangeSeekBar seekbar2;

  @NonNull
  public final VerticalRangeSeekBar seekbar3;

  @NonNull
  public final VerticalRangeSeekBar seekbar4;

  @NonNull
  public final VerticalRangeSeekBar seekbar5;

  @NonNull
  public final VerticalRangeSeekBar seekbar6;

  @NonNull
  public final VerticalRangeSeekBar seekbar7;

  @NonNull
  public final VerticalRangeSeekBar seekbar8;

  @NonNull
  public final VerticalRangeSeekBar seekbar9;

  @NonNull
  public final FreqTextView tvFreqs1;

  @NonNull
  public final FreqTextView tvFreqs10;

  @NonNull
  public final FreqTextView tvFreqs2;

  @NonNull
  public final FreqTextView tvFreqs3;

  @NonNull
  public final FreqTextView tvFreqs4;

  @NonNull
  public final FreqTextView tvFreqs5;

  @NonNull
  public final FreqTextView tvFreqs6;

  @NonNull
  public final FreqTextView tvFreqs7;

  @NonNull
  public final FreqTextView tvFreqs8;

  @NonNull
  public final FreqTextView tvFreqs9;

  /**
   * Views are taken by position in the same sorted order as the fields; since many arguments share
   * a type, swapping two of them, such as seekbar1 and seekbar10, still compiles, so any caller
   * must keep exactly the order bind uses.
   */
  public WidgetEqViewV2Binding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout clGainContainer, @NonNull EQSwitchBar eqSwitchBar,
      @NonNull ExpandableLayout expandableLayout, @NonNull Guideline gl1, @NonNull Guideline gl10,
      @NonNull Guideline gl2, @NonNull Guideline gl3, @NonNull Guideline gl4, @NonNull Guideline gl5,
      @NonNull Guideline gl6, @NonNull Guideline gl7, @NonNull Guideline gl8, @NonNull Guideline gl9,
      @NonNull LinearLayoutCompat llEqContent, @NonNull MaterialButton mbEqExpand,
      @NonNull MaterialButton mbUndo, @NonNull VerticalRangeSeekBar seekbar1,
      @NonNull VerticalRangeSeekBar seekbar10, @NonNull VerticalRangeSeekBar seekbar2,
      @NonNull VerticalRangeSeekBar seekbar3, @NonNull VerticalRangeSeekBar seekbar4,
      @NonNull VerticalRangeSeekBar seekbar5, @NonNull VerticalRangeSeekBar seekbar6,
      @NonNull VerticalRangeSeekBar seekbar7, @NonNull VerticalRangeSeekBar seekbar8,
      @NonNull VerticalRangeSeekBar seekbar9, @NonNull FreqTextView tvFreqs1,
      @NonNull FreqTextView tvFreqs10, @NonNull FreqTextView tvFreqs2,
      @NonNull FreqTextView tvFreqs3, @NonNull FreqTextView tvFreqs4,
      @NonNull FreqTextView tvFreqs5, @NonNull FreqTextView tvFreqs6,
      @NonNull FreqTextView tvFreqs7, @NonNull FreqTextView tvFreqs8,
      @NonNull FreqTextView tvFreqs9) {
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
    this.llEqContent = llEqContent;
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
   * Returns the LinearLayoutCompat root, which the caller adds to a parent, unless inflate already
   * attached it.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout attributes on the root are not turned into layout params
   * from a container, and the root is left detached for the caller to add.
   */
  @NonNull
  public static WidgetEqViewV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetEqViewV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets the inflater build layout params for
    // the parent without attaching, and makes it return the layout's own root rather than the
    // parent, which bind needs.
    View root = inflater.inflate(R.layout.widget_eq_view_v2, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so the returned object describes the view that is now in
    // the parent.
    return bind(root);
  }

  /**
   * Accepts any view whose descendants carry all the IDs below; each lookup is checked in turn,
   * and the first one that fails ends the search.
   */
  @NonNull
  public static WidgetEqViewV2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets a failed lookup jump straight to the error code after it; id is
    // assigned before every lookup, so after a break it still holds the ID that was not found.
    // Lookups run in the order shown, so if both seekbar2 and tv_freqs_5 are absent, only seekbar2
    // is named in the message.
    missingId: {
      id = R.id.cl_gain_container;
      // findChildViewById searches the children of rootView and their descendants and returns null
      // when the ID is absent, which the check below turns into the error path.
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

      // Taken from the root rather than found by ID, so a root that is not a LinearLayoutCompat
      // fails here with ClassCastException before the remaining lookups run.
      LinearLayoutCompat llEqContent = (LinearLayoutCompat) rootView;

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

      id = R.id.tv_freqs_1;
      FreqTextView tvFreqs1 = ViewBindings.findChildViewById(rootView, id);
      if (tvFreqs1 == null) {
        break missingId;
      }

      id = R.id.tv_freqs_10;
      FreqTextView tvFreqs10 = ViewBindings.findChildViewById(rootView, id);
      if (tvFreqs10 == null) {
        break missingId;
      }

      id = R.id.tv_freqs_2;
      FreqTextView tvFreqs2 = ViewBindings.findChildViewById(rootView, id);
      if (tvFreqs2 == null) {
        break missingId;
      }

      id = R.id.tv_freqs_3;
      FreqTextView tvFreqs3 = ViewBindings.findChildViewById(rootView, id);
      if (tvFreqs3 == null) {
        break missingId;
      }

      id = R.id.tv_freqs_4;
      FreqTextView tvFreqs4 = ViewBindings.findChildViewById(rootView, id);
      if (tvFreqs4 == null) {
        break missingId;
      }

      id = R.id.tv_freqs_5;
      FreqTextView tvFreqs5 = ViewBindings.findChildViewById(rootView, id);
      if (tvFreqs5 == null) {
        break missingId;
      }

      id = R.id.tv_freqs_6;
      FreqTextView tvFreqs6 = ViewBindings.findChildViewById(rootView, id);
      if (tvFreqs6 == null) {
        break missingId;
      }

      id = R.id.tv_freqs_7;
      FreqTextView tvFreqs7 = ViewBindings.findChildViewById(rootView, id);
      if (tvFreqs7 == null) {
        break missingId;
      }

      id = R.id.tv_freqs_8;
      FreqTextView tvFreqs8 = ViewBindings.findChildViewById(rootView, id);
      if (tvFreqs8 == null) {
        break missingId;
      }

      id = R.id.tv_freqs_9;
      FreqTextView tvFreqs9 = ViewBindings.findChildViewById(rootView, id);
      if (tvFreqs9 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so each argument is non-null; the order must
      // match the constructor's parameter list exactly.
      return new WidgetEqViewV2Binding((LinearLayoutCompat) rootView, clGainContainer, eqSwitchBar,
          expandableLayout, gl1, gl10, gl2, gl3, gl4, gl5, gl6, gl7, gl8, gl9, llEqContent,
          mbEqExpand, mbUndo, seekbar1, seekbar10, seekbar2, seekbar3, seekbar4, seekbar5, seekbar6,
          seekbar7, seekbar8, seekbar9, tvFreqs1, tvFreqs10, tvFreqs2, tvFreqs3, tvFreqs4, tvFreqs5,
          tvFreqs6, tvFreqs7, tvFreqs8, tvFreqs9);
    }
    // Converts the numeric ID left over from the failed lookup into its resource name of the form
    // package:id/mb_undo, so the message shows a readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing at bind time means a layout that lacks a required view is reported here, instead of
    // leaving a null field that would fail later in unrelated code.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
