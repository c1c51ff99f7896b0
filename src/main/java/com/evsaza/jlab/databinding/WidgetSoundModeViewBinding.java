/*
 * Binds the widget_sound_mode_view layout: a LinearLayoutCompat root holding two required
 * MaterialButtons, looked up by the ids mb_movie and mb_music. inflate creates the tree and passes
 * its root to bind. bind checks each button in turn, builds the object only when both are found,
 * and otherwise throws naming the missing id.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class WidgetSoundModeViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialButton movieButton;

  @NonNull
  public final MaterialButton musicButton;

  public WidgetSoundModeViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialButton movieButton, @NonNull MaterialButton musicButton) {
    this.rootView = rootView;
    this.movieButton = movieButton;
    this.musicButton = musicButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSoundModeViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation; the caller must add getRoot() to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSoundModeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The optional addView step attaches the root, and it
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_sound_mode_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSoundModeViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // Lookups run mb_movie then mb_music. If both are absent, the break after the first check
    // leaves id at mb_movie, so only that one is reported.
    missingId: {
      id = R.id.mb_movie;
      MaterialButton movieButton = ViewBindings.findChildViewById(rootView, id);
      if (movieButton == null) {
        break missingId;
      }

      id = R.id.mb_music;
      MaterialButton musicButton = ViewBindings.findChildViewById(rootView, id);
      if (musicButton == null) {
        break missingId;
      }

      // Both lookups succeeded; the root must be a LinearLayoutCompat or the cast throws a
      // ClassCastException.
      return new WidgetSoundModeViewBinding((LinearLayoutCompat) rootView, movieButton,
          musicButton);
    }
    // Converts the recorded id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
