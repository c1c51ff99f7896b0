/*
 * Wraps the video_guide_step_last_fragment layout: a FrameLayout root with a photo ImageView and a
 * ready-to-use MaterialButton. inflate builds the tree, optionally attaches it, and hands it to
 * bind. bind resolves both children and throws a NullPointerException naming the first missing id;
 * otherwise it returns a binding whose fields are final.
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

public final class VideoGuideStepLastFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView photo;

  @NonNull
  public final MaterialButton readyToUseButton;

  public VideoGuideStepLastFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView photo, @NonNull MaterialButton readyToUseButton) {
    this.rootView = rootView;
    this.photo = photo;
    this.readyToUseButton = readyToUseButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoGuideStepLastFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoGuideStepLastFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // No attaching happens inside the inflater; parent only sets layout parameters, and addView
    // below attaches on request.
    View root = inflater.inflate(R.layout.video_guide_step_last_fragment, parent, false);
    // Precondition: parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoGuideStepLastFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      // R.id.iv_photo is also looked up by VideoGuideActivityBinding; the lookup searches only
      // under this rootView, so the two bindings do not interfere.
      id = R.id.iv_photo;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.mb_ready_to_use;
      MaterialButton readyToUseButton = ViewBindings.findChildViewById(rootView, id);
      if (readyToUseButton == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root, otherwise ClassCastException.
      return new VideoGuideStepLastFragmentBinding((FrameLayout) rootView, photo, readyToUseButton);
    }
    // If iv_photo is found but mb_ready_to_use is not, id is R.id.mb_ready_to_use and the message
    // names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
