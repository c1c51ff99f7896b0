/*
 * Wraps an inflated ambinetsound_change_seekbar layout whose root is a LinearLayoutCompat, and
 * exposes its ImageView and VerticalRangeSeekBar as final fields. Both inflate overloads lead into
 * bind. bind looks up each required child by ID and either returns a filled binding or throws,
 * naming the first child it could not find.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jlab.app.R;
import com.evsaza.jlab.widget.rangeseekbar.VerticalRangeSeekBar;

public final class AmbinetsoundChangeSeekbarBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView ivSoundType;

  @NonNull
  public final VerticalRangeSeekBar seekbar;

  public AmbinetsoundChangeSeekbarBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView ivSoundType, @NonNull VerticalRangeSeekBar seekbar) {
    this.rootView = rootView;
    this.ivSoundType = ivSoundType;
    this.seekbar = seekbar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AmbinetsoundChangeSeekbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AmbinetsoundChangeSeekbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets its layout params; nothing is attached here.
    // Attaching happens only through addView below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.ambinetsound_change_seekbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AmbinetsoundChangeSeekbarBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last ID tried, so a break lands on the throw with that ID. For example, if the
    // icon is found but the seekbar is missing, the message reports R.id.seekbar.
    missingId: {
      id = R.id.iv_sound_type;
      ImageView ivSoundType = ViewBindings.findChildViewById(rootView, id);
      if (ivSoundType == null) {
        break missingId;
      }

      id = R.id.seekbar;
      VerticalRangeSeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      return new AmbinetsoundChangeSeekbarBinding((LinearLayoutCompat) rootView, ivSoundType,
          seekbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
