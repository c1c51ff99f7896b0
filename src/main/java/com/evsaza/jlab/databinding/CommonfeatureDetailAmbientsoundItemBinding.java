/*
 * Binds the plain ambient sound list item layout, whose only required child is one MaterialButton.
 * inflate inflates the layout and hands the root to bind. bind checks that the button exists and
 * wraps it together with the root ConstraintLayout.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class CommonfeatureDetailAmbientsoundItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton mbSound;

  public CommonfeatureDetailAmbientsoundItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton mbSound) {
    this.rootView = rootView;
    this.mbSound = mbSound;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonfeatureDetailAmbientsoundItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonfeatureDetailAmbientsoundItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so that bind always receives the layout's own root rather
    // than the parent. The root is added to parent afterwards only on request.
    View root = inflater.inflate(R.layout.commonfeature_detail_ambientsound_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonfeatureDetailAmbientsoundItemBinding bind(@NonNull View rootView) {
    // With a single required view there is no labelled block. The check and the throw are inline.
    int id = R.id.mb_sound;
    MaterialButton mbSound = ViewBindings.findChildViewById(rootView, id);
    if (mbSound == null) {
      String missingId = rootView.getResources().getResourceName(id);
      // Reports the missing view by its resource name, such as a name ending in id/mb_sound,
      // inside a NullPointerException.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast means bind accepts only a root that is a ConstraintLayout. Passing any other view
    // throws ClassCastException.
    return new CommonfeatureDetailAmbientsoundItemBinding((ConstraintLayout) rootView, mbSound);
  }
}
