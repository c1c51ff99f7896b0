/*
 * Binds the large ambient sound notification layout: a RelativeLayout root with a logo image, a
 * play/pause image, a stop image and a name text. inflate creates the tree and passes it to bind,
 * which finds the four children in order and throws on the first one that is missing.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jlab.app.R;

public final class AmbientsoundNotificationViewLargeBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ImageView playOrPauseImage;

  @NonNull
  public final ImageView stopImage;

  @NonNull
  public final TextView nameText;

  public AmbientsoundNotificationViewLargeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView logoImage, @NonNull ImageView playOrPauseImage,
      @NonNull ImageView stopImage, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.logoImage = logoImage;
    this.playOrPauseImage = playOrPauseImage;
    this.stopImage = stopImage;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AmbientsoundNotificationViewLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AmbientsoundNotificationViewLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the inflater returns the layout root itself; attaching, when asked,
    // happens in the next step.
    View root = inflater.inflate(R.layout.ambientsound_notification_view_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AmbientsoundNotificationViewLargeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go logo, play/pause, stop, name. If iv_stop is missing, id stays R.id.iv_stop,
    // tv_name is never searched, and the exception names iv_stop.
    missingId: {
      id = R.id.iv_logo;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.iv_play_or_pause;
      ImageView playOrPauseImage = ViewBindings.findChildViewById(rootView, id);
      if (playOrPauseImage == null) {
        break missingId;
      }

      id = R.id.iv_stop;
      ImageView stopImage = ViewBindings.findChildViewById(rootView, id);
      if (stopImage == null) {
        break missingId;
      }

      id = R.id.tv_name;
      // A view with this id that is not a TextView is not reported as missing; the assignment from
      // the generic find method throws ClassCastException instead.
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new AmbientsoundNotificationViewLargeBinding((RelativeLayout) rootView, logoImage,
          playOrPauseImage, stopImage, nameText);
    }
    // Reports the resource name of whichever id was being searched when the break fired.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
