/*
 * Holds the video_guide_activity layout's FrameLayout root plus a photo ImageView and a ready
 * MaterialButton. inflate creates the tree and passes it to bind. bind finds both children by id
 * and throws a NullPointerException naming the first absent one; otherwise it builds a binding
 * whose fields never change.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class VideoGuideActivityBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView photo;

  @NonNull
  public final MaterialButton readyButton;

  public VideoGuideActivityBinding(@NonNull FrameLayout rootView, @NonNull ImageView photo,
      @NonNull MaterialButton readyButton) {
    this.rootView = rootView;
    this.photo = photo;
    this.readyButton = readyButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoGuideActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoGuideActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only provides layout parameters, and addView below
    // attaches when asked.
    View root = inflater.inflate(R.layout.video_guide_activity, parent, false);
    // Precondition: attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoGuideActivityBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.iv_photo;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.mb_ready;
      MaterialButton readyButton = ViewBindings.findChildViewById(rootView, id);
      if (readyButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise the cast throws ClassCastException.
      return new VideoGuideActivityBinding((FrameLayout) rootView, photo, readyButton);
    }
    // If iv_photo is found but mb_ready is not, id is R.id.mb_ready and the message ends with that
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
