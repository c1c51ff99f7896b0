/*
 * Binds the video_guide_step_activity layout, whose RelativeLayout root holds a ViewPager2, a
 * CircleIndicator3 and two ImageViews named lastButton and nextButton. Either inflate overload
 * inflates the layout and delegates to bind. bind looks up the four children in order and either
 * returns a binding with all of them set or throws for the first missing id. The binding holds
 * only view references and keeps no paging state of its own.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.jlab.app.R;

import me.relex.circleindicator.CircleIndicator3;

public final class VideoGuideStepActivityBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CircleIndicator3 circleIndicator;

  /**
   * Looked up from R.id.iv_last in bind; it is an ImageView, not a button widget.
   */
  @NonNull
  public final ImageView lastButton;

  @NonNull
  public final ImageView nextButton;

  /**
   * Looked up from R.id.viewpager in bind.
   */
  @NonNull
  public final ViewPager2 viewPager;

  public VideoGuideStepActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleIndicator3 circleIndicator, @NonNull ImageView lastButton,
      @NonNull ImageView nextButton, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.circleIndicator = circleIndicator;
    this.lastButton = lastButton;
    this.nextButton = nextButton;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoGuideStepActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoGuideStepActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters; attaching, if requested, is done by addView
    // below.
    View root = inflater.inflate(R.layout.video_guide_step_activity, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoGuideStepActivityBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      // Checks run circleIndicator, iv_last, iv_next, viewpager; only the first missing one in
      // this order is reported.
      id = R.id.circleIndicator;
      CircleIndicator3 circleIndicator = ViewBindings.findChildViewById(rootView, id);
      if (circleIndicator == null) {
        break missingId;
      }

      id = R.id.iv_last;
      ImageView lastButton = ViewBindings.findChildViewById(rootView, id);
      if (lastButton == null) {
        break missingId;
      }

      id = R.id.iv_next;
      ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; another class throws ClassCastException here.
      return new VideoGuideStepActivityBinding((RelativeLayout) rootView, circleIndicator,
          lastButton, nextButton, viewPager);
    }
    // For example, if circleIndicator and iv_last are found but iv_next is missing, id is
    // R.id.iv_next and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
