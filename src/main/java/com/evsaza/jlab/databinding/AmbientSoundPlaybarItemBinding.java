/*
 * Binds a list item layout whose root is itself the single ImageView, so no child lookup is done.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jlab.app.R;

public final class AmbientSoundPlaybarItemBinding implements ViewBinding {
  @NonNull
  public final ImageView rootView;

  @NonNull
  public final ImageView iconImageView;

  public AmbientSoundPlaybarItemBinding(@NonNull ImageView rootView,
      @NonNull ImageView iconImageView) {
    this.rootView = rootView;
    this.iconImageView = iconImageView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static AmbientSoundPlaybarItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AmbientSoundPlaybarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ambient_sound_playbar_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AmbientSoundPlaybarItemBinding bind(@NonNull View rootView) {
    // Explicit check so a null root fails with the message "rootView" rather than at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The icon is the root view, so iconImageView and rootView refer to the same object; a root
    // that is not an ImageView throws ClassCastException.
    ImageView iconImageView = (ImageView) rootView;

    return new AmbientSoundPlaybarItemBinding((ImageView) rootView, iconImageView);
  }
}
