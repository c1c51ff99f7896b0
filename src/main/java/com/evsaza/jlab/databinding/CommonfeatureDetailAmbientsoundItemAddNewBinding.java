/*
 * Binds the add-new item layout of the ambient sound list and exposes its icon, background button
 * and name label as typed fields. inflate inflates the layout and sends the root to bind. bind
 * looks up the three children in order and fails on the first one that is absent.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class CommonfeatureDetailAmbientsoundItemAddNewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final MaterialButton mbBg;

  @NonNull
  public final TextView tvName;

  public CommonfeatureDetailAmbientsoundItemAddNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAdd, @NonNull MaterialButton mbBg, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
    this.mbBg = mbBg;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonfeatureDetailAmbientsoundItemAddNewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonfeatureDetailAmbientsoundItemAddNewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is built against parent for layout params but never attached by the inflater. When
    // attachToParent is true, the explicit addView below does the attaching, and parent must then
    // be non-null.
    View root = inflater.inflate(R.layout.commonfeature_detail_ambientsound_item_add_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonfeatureDetailAmbientsoundItemAddNewBinding bind(@NonNull View rootView) {
    // Holds whichever ID was looked up last, which is what the error path reports after a break.
    int id;
    missingId: {
      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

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

      // Runs only after iv_add, mb_bg and tv_name are all found. The root must itself be a
      // ConstraintLayout for the cast to succeed.
      return new CommonfeatureDetailAmbientsoundItemAddNewBinding((ConstraintLayout) rootView, ivAdd,
          mbBg, tvName);
    }
    // The resource name, not the numeric ID, goes into the message. For example, a missing mb_bg
    // is reported by a name ending in id/mb_bg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
