/*
 * Binds the video_guide_step_fragment layout: a LinearLayout root with a video area, a title
 * TextView and a RecyclerView of steps. The video area is a FrameLayout container, a VideoView,
 * and cover and play ImageViews. inflate creates the tree, optionally adds it to a parent, then
 * calls bind. bind requires all six children and throws a NullPointerException naming the first
 * one it cannot find. On success the constructor stores each reference in a final field, and
 * getRoot returns that same root instance on every call.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jlab.app.R;

public final class VideoGuideStepFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * From R.id.fl_video_container; videoView, cover and playButton are each found by their own id,
   * so bind does not check that they sit inside this container.
   */
  @NonNull
  public final FrameLayout videoContainer;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final ImageView playButton;

  /**
   * From R.id.rv_steps; the binding sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView stepsList;

  @NonNull
  public final TextView title;

  /**
   * From R.id.videoView, the one id in this layout without a type prefix.
   */
  @NonNull
  public final VideoView videoView;

  public VideoGuideStepFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout videoContainer, @NonNull ImageView cover, @NonNull ImageView playButton,
      @NonNull RecyclerView stepsList, @NonNull TextView title, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.videoContainer = videoContainer;
    this.cover = cover;
    this.playButton = playButton;
    this.stepsList = stepsList;
    this.title = title;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoGuideStepFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoGuideStepFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only yields layout parameters, and addView below does
    // the attaching.
    View root = inflater.inflate(R.layout.video_guide_step_fragment, parent, false);
    // Precondition: attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoGuideStepFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      // Lookups run container, cover, play, steps, title, videoView, and the first missing one
      // ends the block.
      id = R.id.fl_video_container;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.rv_steps;
      RecyclerView stepsList = ViewBindings.findChildViewById(rootView, id);
      if (stepsList == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise the cast throws ClassCastException.
      return new VideoGuideStepFragmentBinding((LinearLayout) rootView, videoContainer, cover,
          playButton, stepsList, title, videoView);
    }
    // For example, if the first four children are found but tv_title is missing, id is
    // R.id.tv_title and the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
