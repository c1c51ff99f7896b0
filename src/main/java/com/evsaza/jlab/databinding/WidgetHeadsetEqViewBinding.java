/*
 * Holds typed references to the views of the widget_headset_eq_view layout that carry the IDs
 * looked up here, so callers reach them as fields instead of calling findViewById. Both inflate
 * overloads inflate that layout and hand its root to bind. bind finds each required ID under the
 * root, builds the object through the constructor, and throws NullPointerException naming the
 * first ID it cannot find. Every field is final and set once, and the root view and llRoot refer
 * to the same object.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.evsaza.jlab.widget.rangeseekbar.VerticalRangeSeekBar;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Implements ViewBinding, so code that accepts any binding can reach the root through getRoot.
 */
public final class WidgetHeadsetEqViewBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind fills both this field and llRoot with the same view, so the
   * two point at one LinearLayoutCompat.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout clGainContainer;

  @NonNull
  public final ExpandableLayout expandableLayout;

  /**
   * Ten Guideline fields, gl1 to gl10, each bound by the ID with the same number. Their positions
   * come from the layout, not from this code.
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

  @NonNull
  public final LinearLayoutCompat llHeadsetEqchangeContainer;

  @NonNull
  public final LinearLayoutCompat llRoot;

  /**
   * mbEqCustom, mbEqMusic and mbEqVoice are checkable views, so callers can read and set their
   * checked state through these fields. Nothing here decides which of them is checked.
   */
  @NonNull
  public final AppCompatCheckedTextView mbEqCustom;

  @NonNull
  public final MaterialButton mbEqExpand;

  @NonNull
  public final AppCompatCheckedTextView mbEqMusic;

  @NonNull
  public final AppCompatCheckedTextView mbEqVoice;

  @NonNull
  public final MaterialButton mbUndo;

  /**
   * seekbar1 to seekbar10 are bound by the ID with the same number. Fields and constructor
   * parameters list them in the order 1, 10, 2 and on to 9, so pick a bar by its name, not by its
   * position in the list.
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
   * tvFreqs1 to tvFreqs10 come from the IDs tv_freqs_1 to tv_freqs_10. Their text is whatever the
   * layout or callers set.
   */
  @NonNull
  public final TextView tvFreqs1;

  @NonNull
  public final TextView tvFreqs10;

  @NonNull
  public final TextView tvFreqs2;

  @NonNull
  public final TextView tvFreqs3;

  @NonNull
  public final TextView tvFreqs4;

  @NonNull
  public final TextView tvFreqs5;

  @NonNull
  public final TextView tvFreqs6;

  @NonNull
  public final TextView tvFreqs7;

  @NonNull
  public final TextView tvFreqs8;

  @NonNull
  public final TextView tvFreqs9;

  @NonNull
  public final View vEq1Line;

  public WidgetHeadsetEqViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout clGainContainer, @NonNull ExpandableLayout expandableLayout,
      @NonNull Guideline gl1, @NonNull Guideline gl10, @NonNull Guideline gl2,
      @NonNull Guideline gl3, @NonNull Guideline gl4, @NonNull Guideline gl5,
      @NonNull Guideline gl6, @NonNull Guideline gl7, @NonNull Guideline gl8,
      @NonNull Guideline gl9, @NonNull LinearLayoutCompat llHeadsetEqchangeContainer,
      @NonNull LinearLayoutCompat llRoot, @NonNull AppCompatCheckedTextView mbEqCustom,
      @NonNull MaterialButton mbEqExpand, @NonNull AppCompatCheckedTextView mbEqMusic,
      @NonNull AppCompatCheckedTextView mbEqVoice, @NonNull MaterialButton mbUndo,
      @NonNull VerticalRangeSeekBar seekbar1, @NonNull VerticalRangeSeekBar seekbar10,
      @NonNull VerticalRangeSeekBar seekbar2, @NonNull VerticalRangeSeekBar seekbar3,
      @NonNull VerticalRangeSeekBar seekbar4, @NonNull VerticalRangeSeekBar seekbar5,
      @NonNull VerticalRangeSeekBar seekbar6, @NonNull VerticalRangeSeekBar seekbar7,
      @NonNull VerticalRangeSeekBar seekbar8, @NonNull VerticalRangeSeekBar seekbar9,
      @NonNull TextView tvFreqs1, @NonNull TextView tvFreqs10, @NonNull TextView tvFreqs2,
      @NonNull TextView tvFreqs3, @NonNull TextView tvFreqs4, @NonNull TextView tvFreqs5,
      @NonNull TextView tvFreqs6, @NonNull TextView tvFreqs7, @NonNull TextView tvFreqs8,
      @NonNull TextView tvFreqs9, @NonNull View vEq1Line) {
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
    this.llHeadsetEqchangeContainer = llHeadsetEqchangeContainer;
    this.llRoot = llRoot;
    this.mbEqCustom = mbEqCustom;
    this.mbEqExpand = mbEqExpand;
    this.mbEqMusic = mbEqMusic;
    this.mbEqVoice = mbEqVoice;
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
  }

  /**
   * Returns the same LinearLayoutCompat that bind received, with no lookup.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no LayoutParams from one, and the caller must add it
   * to a view hierarchy.
   */
  @NonNull
  public static WidgetHeadsetEqViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it.
   */
  @NonNull
  public static WidgetHeadsetEqViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when the caller asks to attach. With false, LayoutInflater returns the
    // layout's own root rather than parent, and bind needs that root. Passing parent still lets
    // the inflater build LayoutParams for the root.
    View root = inflater.inflate(R.layout.widget_headset_eq_view, parent, false);
    // Attaching by hand after inflating has the same end effect as letting the inflater attach,
    // while root still points at the layout's root.
    if (attachToParent) {
      parent.addView(root);
    }
    // If an ID is missing, bind throws here after root may already have been added to parent.
    return bind(root);
  }

  /**
   * Accepts any view, but the later cast throws ClassCastException unless rootView is a
   * LinearLayoutCompat. IDs are looked up one at a time in a fixed order.
   */
  @NonNull
  public static WidgetHeadsetEqViewBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when a lookup fails it holds the ID of the view that was missing.
    int id;
    // A labeled block. Each break jumps past the return straight to the throw below, so a pass in
    // which every lookup succeeds never reaches the error path.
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

      // The root itself is used as llRoot and is not looked up, so no ID is checked for it. This
      // cast runs only after the guideline lookups succeed; after that, a root of the wrong type
      // fails with ClassCastException.
      LinearLayoutCompat llRoot = (LinearLayoutCompat) rootView;

      id = R.id.ll_headset_eqchange_container;
      LinearLayoutCompat llHeadsetEqchangeContainer = ViewBindings.findChildViewById(rootView, id);
      if (llHeadsetEqchangeContainer == null) {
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

      id = R.id.mb_eq_music;
      AppCompatCheckedTextView mbEqMusic = ViewBindings.findChildViewById(rootView, id);
      if (mbEqMusic == null) {
        break missingId;
      }

      id = R.id.mb_eq_voice;
      AppCompatCheckedTextView mbEqVoice = ViewBindings.findChildViewById(rootView, id);
      if (mbEqVoice == null) {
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

      id = R.id.v_eq1_line;
      View vEq1Line = ViewBindings.findChildViewById(rootView, id);
      if (vEq1Line == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. rootView is cast again for the first
      // argument and is the same object as llRoot.
      return new WidgetHeadsetEqViewBinding((LinearLayoutCompat) rootView, clGainContainer,
          expandableLayout, gl1, gl10, gl2, gl3, gl4, gl5, gl6, gl7, gl8, gl9,
          llHeadsetEqchangeContainer, llRoot, mbEqCustom, mbEqExpand, mbEqMusic, mbEqVoice, mbUndo,
          seekbar1, seekbar10, seekbar2, seekbar3, seekbar4, seekbar5, seekbar6, seekbar7, seekbar8,
          seekbar9, tvFreqs1, tvFreqs10, tvFreqs2, tvFreqs3, tvFreqs4, tvFreqs5, tvFreqs6,
          tvFreqs7, tvFreqs8, tvFreqs9, vEq1Line);
    }
    // Example: if seekbar3 is absent, id still holds R.id.seekbar3, and getResourceName gives its
    // full name in the form package:id/seekbar3 for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning means no caller ever gets a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
