/*
 * Binds the custom-sound item layout of the ambient sound list, which has a background button and
 * a name label, to typed fields. inflate produces the root view and always finishes by calling
 * bind on it. bind finds mb_bg and then tv_name, building the binding only if both exist and
 * throwing otherwise.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class CommonfeatureDetailAmbientsoundItemCustomBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton mbBg;

  @NonNull
  public final TextView tvName;

  public CommonfeatureDetailAmbientsoundItemCustomBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton mbBg, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.mbBg = mbBg;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonfeatureDetailAmbientsoundItemCustomBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonfeatureDetailAmbientsoundItemCustomBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params without being attached to, so the same root comes back whether
    // or not attachToParent is set. Setting that flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.commonfeature_detail_ambientsound_item_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonfeatureDetailAmbientsoundItemCustomBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so a break leaves it naming the view that was missing.
    int id;
    missingId: {
      // Lookup order matters only for error reporting: if both views are missing, only mb_bg is
      // named, because the break happens before tv_name is searched.
      id = R.id.mb_bg;
      MaterialButton mbBg = ViewBindings.findChildViewById(rootView, id);
      if (mbBg == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Both children are known to be non-null here. The root must be a ConstraintLayout, or the
      // cast throws.
      return new CommonfeatureDetailAmbientsoundItemCustomBinding((ConstraintLayout) rootView, mbBg,
          tvName);
    }
    // getResourceName turns the stored int ID into its package:type/entry name for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
