/*
 * Gives typed access to the views of the widget_eq_switch_bar layout. The inflate overloads create
 * that layout and pass its root to bind. bind treats the root itself as the container and looks up
 * five descendants in order, throwing for the first id that is absent. Only when all are found
 * does it build the binding, whose final fields keep those views.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jlab.app.R;

public final class WidgetEqSwitchBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * The same LinearLayoutCompat as rootView, since bind takes it straight from the root rather
   * than looking it up by id.
   */
  @NonNull
  public final LinearLayoutCompat container;

  @NonNull
  public final AppCompatCheckedTextView mbEqCustom;

  @NonNull
  public final AppCompatCheckedTextView mbEqMusic;

  @NonNull
  public final AppCompatCheckedTextView mbEqVoice;

  @NonNull
  public final View vEq1Line;

  @NonNull
  public final View vEq2Line;

  /**
   * Takes container separately from rootView even though bind passes the same object for both.
   */
  public WidgetEqSwitchBarBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat container, @NonNull AppCompatCheckedTextView mbEqCustom,
      @NonNull AppCompatCheckedTextView mbEqMusic, @NonNull AppCompatCheckedTextView mbEqVoice,
      @NonNull View vEq1Line, @NonNull View vEq2Line) {
    this.rootView = rootView;
    this.container = container;
    this.mbEqCustom = mbEqCustom;
    this.mbEqMusic = mbEqMusic;
    this.mbEqVoice = mbEqVoice;
    this.vEq1Line = vEq1Line;
    this.vEq2Line = vEq2Line;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetEqSwitchBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetEqSwitchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the returned view the layout's own root; parent, if
    // given, only supplies layout params.
    View root = inflater.inflate(R.layout.widget_eq_switch_bar, parent, false);
    // addView is called on parent directly, so attachToParent being true requires a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetEqSwitchBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Cast before any lookup, so a root of another type fails with ClassCastException before any
      // id is checked.
      LinearLayoutCompat container = (LinearLayoutCompat) rootView;

      // id is updated before each lookup; if mb_eq_custom and mb_eq_music are found but
      // mb_eq_voice is not, id is R.id.mb_eq_voice when control leaves the block.
      id = R.id.mb_eq_custom;
      AppCompatCheckedTextView mbEqCustom = ViewBindings.findChildViewById(rootView, id);
      if (mbEqCustom == null) {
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

      // Reached only after all five lookups succeed; rootView is cast again here and becomes both
      // rootView and container.
      return new WidgetEqSwitchBarBinding((LinearLayoutCompat) rootView, container, mbEqCustom,
          mbEqMusic, mbEqVoice, vEq1Line, vEq2Line);
    }
    // Only reached by a break, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
