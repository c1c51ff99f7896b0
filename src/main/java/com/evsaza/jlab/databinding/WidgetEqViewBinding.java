/*
 * Wraps one inflated equalizer layout and hands out typed references to its views: a vertical
 * root, ten seek bars with ten frequency labels and ten guidelines, four checkable preset items,
 * an expand button, an undo button, three divider views, a constraint container and an expandable
 * section. The inflate overloads create the layout and pass its root to bind. bind looks up each
 * child by resource id in a fixed order and returns a binding only if every lookup succeeds.
 * Otherwise it throws, naming the first missing id. The resulting object keeps no state beyond the
 * final view references it was built with.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.widget.FreqTextView;
import com.evsaza.jlab.widget.rangeseekbar.VerticalRangeSeekBar;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Instances are normally obtained through inflate or bind rather than the constructor, since only
 * bind checks that each view exists before construction.
 */
public final class WidgetEqViewBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot; bind requires the inflated root to be a
   * LinearLayoutCompat.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Found by id under the root like every child field below, so it is non-null whenever the
   * binding came from bind.
   */
  @NonNull
  public final ConstraintLayout clGainContainer;

  /**
   * Taken from the ExpandableLayout library class imported here; bind fails if the layout lacks
   * this id.
   */
  @NonNull
  public final ExpandableLayout expandableLayout;

  /**
   * The ten guideline fields are declared in text order of their ids, so gl10 sits between gl1 and
   * gl2; the same order is used in the constructor and in bind.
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
   * Not a separate child: bind assigns the root view itself here, so llEqContainer and rootView
   * refer to the same object.
   */
  @NonNull
  public final LinearLayoutCompat llEqContainer;

  /**
   * The three numbered items and mbEqCustom are checkable text views; bind only locates them and
   * sets no checked state.
   */
  @NonNull
  public final AppCompatCheckedTextView mbEq1;

  @NonNull
  public final AppCompatCheckedTextView mbEq2;

  @NonNull
  public final AppCompatCheckedTextView mbEq3;

  @NonNull
  public final AppCompatCheckedTextView mbEqCustom;

  /**
   * Both buttons are plain lookups; any click handling is attached by whoever holds the binding.
   */
  @NonNull
  public final MaterialButton mbEqExpand;

  @NonNull
  public final MaterialButton mbUndo;

  /**
   * Ten seek bars, one per numbered slot, follow the same gl1, gl10, gl2 text ordering, so index
   * 10 comes second in every list.
   */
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

  /**
   * Ten FreqTextView labels pair by number with the seek bars, and each is required by bind like
   * every other field.
   */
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
   * Three plain View references with no narrower type; bind accepts any view class at these ids.
   */
  @NonNull
  public final View vEq1Line;

  @NonNull
  public final View vEq2Line;

  @NonNull
  public final View vEq3Line;

  /**
   * Stores the given references as they are, with no null or type checks, so a caller using this
   * directly must supply every view itself.
   */
  public WidgetEqViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout clGainContainer, @NonNull ExpandableLayout expandableLayout,
      @NonNull Guideline gl1, @NonNull Guideline gl10, @NonNull Guideline gl2,
      @NonNull Guideline gl3, @NonNull Guideline gl4, @NonNull Guideline gl5,
      @NonNull Guideline gl6, @NonNull Guideline gl7, @NonNull Guideline gl8,
      @NonNull Guideline gl9, @NonNull LinearLayoutCompat llEqContainer,
      @NonNull AppCompatCheckedTextView mbEq1, @NonNull AppCompatCheckedTextView mbEq2,
      @NonNull AppCompatCheckedTextView mbEq3, @NonNull AppCompatCheckedTextView mbEqCustom,
      @NonNull MaterialButton mbEqExpand, @NonNull MaterialButton mbUndo,
      @NonNull VerticalRangeSeekBar seekbar1, @NonNull VerticalRangeSeekBar seekbar10,
      @NonNull VerticalRangeSeekBar seekbar2, @NonNull VerticalRangeSeekBar seekbar3,
      @NonNull VerticalRangeSeekBar seekbar4, @NonNull VerticalRangeSeekBar seekbar5,
      @NonNull VerticalRangeSeekBar seekbar6, @NonNull VerticalRangeSeekBar seekbar7,
      @NonNull VerticalRangeSeekBar seekbar8, @NonNull VerticalRangeSeekBar seekbar9,
      @NonNull FreqTextView tvFreqs1, @NonNull FreqTextView tvFreqs10,
      @NonNull FreqTextView tvFreqs2, @NonNull FreqTextView tvFreqs3,
      @NonNull FreqTextView tvFreqs4, @NonNull FreqTextView tvFreqs5,
      @NonNull FreqTextView tvFreqs6, @NonNull FreqTextView tvFreqs7,
      @NonNull FreqTextView tvFreqs8, @NonNull FreqTextView tvFreqs9, @NonNull View vEq1Line,
      @NonNull View vEq2Line, @NonNull View vEq3Line) {
    this.rootView = rootView;
    this.clGainContainer = clGainContainer;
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
    this.llEqContainer = llEqContainer;
    this.mbEq1 = mbEq1;
    this.mbEq2 = mbEq2;
    this.mbEq3 = mbEq3;
    this.mbEqCustom = mbEqCustom;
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
    this.vEq1Line = vEq1Line;
    this.vEq2Line = vEq2Line;
    this.vEq3Line = vEq3Line;
  }

  /**
   * Returns the same object stored at construction, which is also the value of llEqContainer.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Produces a detached view tree: with a null parent there are no parent layout params and
   * nothing is added anywhere.
   */
  @NonNull
  public static WidgetEqViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetEqViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the parent only supplies layout params, and
    // attachment is done by hand below.
    View root = inflater.inflate(R.layout.widget_eq_view, parent, false);
    // Passing true with a null parent reaches parent.addView and throws a NullPointerException
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing-view failure leaves the root already added to
    // the parent.
    return bind(root);
  }

  /**
   * Looks up 40 children one at a time under rootView, checking each for null, then casts the root
   * for the remaining field. A failed lookup stops the search at once, so only the first absent id
   * is reported even if several are missing.
   */
  @NonNull
  public static WidgetEqViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing child can be named in the error.
    int id;
    // A labelled block: each break jumps past the return to the error code, so that code runs only
    // when some lookup came back null.
    missingId: {
      id = R.id.cl_gain_container;
      ConstraintLayout clGainContainer = ViewBindings.findChildViewById(rootView, id);
      if (clGainContainer == null) {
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

      // This needs no lookup and cannot be missing, but the cast throws ClassCastException if the
      // root is not a LinearLayoutCompat, before the remaining ids are checked.
      LinearLayoutCompat llEqContainer = (LinearLayoutCompat) rootView;

      id = R.id.mb_eq1;
      AppCompatCheckedTextView mbEq1 = ViewBindings.findChildViewById(rootView, id);
      if (mbEq1 == null) {
        break missingId;
      }

      id = R.id.mb_eq2;
      AppCompatCheckedTextView mbEq2 = ViewBindings.findChildViewById(rootView, id);
      if (mbEq2 == null) {
        break missingId;
      }

      id = R.id.mb_eq3;
      AppCompatCheckedTextView mbEq3 = ViewBindings.findChildViewById(rootView, id);
      if (mbEq3 == null) {
        break missingId;
      }

      id = R.id.mb_eq_custom;
      AppCompatCheckedTextView mbEqCustom = ViewBindings.findChildViewById(rootView, id);
      if (mbEqCustom == null) {
        break missingId;
      }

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

      // Lookups keep the same text order as the fields: with both seekbar2 and seekbar10 absent,
      // the check on seekbar10 comes first and its id is the one reported.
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

      id = R.id.v_eq1_line;
      View vEq1Line = ViewBindings.findChildViewById(rootView, id);
      if (vEq1Line == null) {
        break missingId;
      }

      id = R.id.v_eq2_line;
      View vEq2Line = ViewBindings.findChildViewById(rootView, id);
      if (vEq2Line == null) {
        break missingId;
      }

      id = R.id.v_eq3_line;
      View vEq3Line = ViewBindings.findChildViewById(rootView, id);
      if (vEq3Line == null) {
        break missingId;
      }

      // Reached only when all 40 lookups returned non-null, so every @NonNull field is honoured;
      // the root is cast again here for the rootView argument.
      return new WidgetEqViewBinding((LinearLayoutCompat) rootView, clGainContainer,
          expandableLayout, gl1, gl10, gl2, gl3, gl4, gl5, gl6, gl7, gl8, gl9, llEqContainer, mbEq1,
          mbEq2, mbEq3, mbEqCustom, mbEqExpand, mbUndo, seekbar1, seekbar10, seekbar2, seekbar3,
          seekbar4, seekbar5, seekbar6, seekbar7, seekbar8, seekbar9, tvFreqs1, tvFreqs10,
          tvFreqs2, tvFreqs3, tvFreqs4, tvFreqs5, tvFreqs6, tvFreqs7, tvFreqs8, tvFreqs9, vEq1Line,
          vEq2Line, vEq3Line);
    }
    // The id variable still holds the last id assigned, which is the one whose lookup failed, so
    // the resource name matches the missing view. For example, if mb_undo is absent, the name ends
    // in id/mb_undo.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than a null result, so callers of bind and inflate
    // get either a full binding or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
