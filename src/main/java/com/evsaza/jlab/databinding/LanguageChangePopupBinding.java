/*
 * Binds the language-change popup layout, a LinearLayout holding a NumberPicker, a RecyclerView
 * and a confirm MaterialButton. Both inflate overloads route into bind, which resolves the three
 * children by id in that order and throws on the first miss, naming it; the object is built only
 * when all three are found.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.widget.numberpicker.NumberPicker;

public final class LanguageChangePopupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final NumberPicker numberPicker;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialButton tvConfirm;

  public LanguageChangePopupBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPicker numberPicker, @NonNull RecyclerView recyclerView,
      @NonNull MaterialButton tvConfirm) {
    this.rootView = rootView;
    this.numberPicker = numberPicker;
    this.recyclerView = recyclerView;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LanguageChangePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LanguageChangePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater; attaching, when requested, happens through addView and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.language_change_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguageChangePopupBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Because the search stops at the first miss, a layout lacking both recyclerView and
    // tv_confirm reports only recyclerView.
    missingId: {
      id = R.id.number_picker;
      NumberPicker numberPicker = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      MaterialButton tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // Cast rather than looked up; a root that is not a LinearLayout throws ClassCastException.
      return new LanguageChangePopupBinding((LinearLayout) rootView, numberPicker, recyclerView,
          tvConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
