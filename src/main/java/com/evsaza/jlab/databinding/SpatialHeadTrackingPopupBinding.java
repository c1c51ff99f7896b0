/*
 * Binds the spatial_head_tracking_popup layout, whose ConstraintLayout root holds a Guideline, an
 * ImageView, five MaterialButtons, two Space views and two TextViews. inflate builds the tree and
 * hands it to bind, or a caller passes an already inflated tree straight to bind. bind requires
 * all eleven children, including the Guideline and both Space views. The resulting object exposes
 * them as final fields alongside the root returned by getRoot.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class SpatialHeadTrackingPopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Guideline glCenter;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final MaterialButton mbStep0Begin;

  @NonNull
  public final MaterialButton mbStep0Notnow;

  @NonNull
  public final MaterialButton mbStep1Ready;

  @NonNull
  public final MaterialButton mbStep2Working;

  @NonNull
  public final MaterialButton mbStep3TryItOut;

  @NonNull
  public final Space space;

  @NonNull
  public final Space spaceBetweenButton;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * The parameter order matches bind's lookup order, which runs alphabetically by id name; the
   * constructor only stores the twelve references.
   */
  public SpatialHeadTrackingPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline glCenter, @NonNull ImageView ivImage,
      @NonNull MaterialButton mbStep0Begin, @NonNull MaterialButton mbStep0Notnow,
      @NonNull MaterialButton mbStep1Ready, @NonNull MaterialButton mbStep2Working,
      @NonNull MaterialButton mbStep3TryItOut, @NonNull Space space,
      @NonNull Space spaceBetweenButton, @NonNull TextView tvContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.glCenter = glCenter;
    this.ivImage = ivImage;
    this.mbStep0Begin = mbStep0Begin;
    this.mbStep0Notnow = mbStep0Notnow;
    this.mbStep1Ready = mbStep1Ready;
    this.mbStep2Working = mbStep2Working;
    this.mbStep3TryItOut = mbStep3TryItOut;
    this.space = space;
    this.spaceBetweenButton = spaceBetweenButton;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpatialHeadTrackingPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpatialHeadTrackingPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only for layout params. With attachToRoot false it returns the
    // ConstraintLayout itself, which is what bind needs to cast. A true attachToParent with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.spatial_head_tracking_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpatialHeadTrackingPopupBinding bind(@NonNull View rootView) {
    int id;
    // Every step stores the id before searching, so a break carries out exactly the id that
    // failed. For example, if only tv_title is missing, ten lookups succeed and the message names
    // tv_title.
    missingId: {
      id = R.id.gl_center;
      Guideline glCenter = ViewBindings.findChildViewById(rootView, id);
      if (glCenter == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.mb_step0_begin;
      MaterialButton mbStep0Begin = ViewBindings.findChildViewById(rootView, id);
      if (mbStep0Begin == null) {
        break missingId;
      }

      id = R.id.mb_step0_notnow;
      MaterialButton mbStep0Notnow = ViewBindings.findChildViewById(rootView, id);
      if (mbStep0Notnow == null) {
        break missingId;
      }

      id = R.id.mb_step1_ready;
      MaterialButton mbStep1Ready = ViewBindings.findChildViewById(rootView, id);
      if (mbStep1Ready == null) {
        break missingId;
      }

      id = R.id.mb_step2_working;
      MaterialButton mbStep2Working = ViewBindings.findChildViewById(rootView, id);
      if (mbStep2Working == null) {
        break missingId;
      }

      id = R.id.mb_step3_try_it_out;
      MaterialButton mbStep3TryItOut = ViewBindings.findChildViewById(rootView, id);
      if (mbStep3TryItOut == null) {
        break missingId;
      }

      // space and space_between_button are checked like any other child, so removing either from
      // the layout makes bind throw.
      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.space_between_button;
      Space spaceBetweenButton = ViewBindings.findChildViewById(rootView, id);
      if (spaceBetweenButton == null) {
        break missingId;
      }

      // tv_content is resolved relative to this rootView, so sharing the id name with other
      // layouts does not mix up their views.
      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView must be this layout's ConstraintLayout; any other root class throws
      // ClassCastException here even after every child was found.
      return new SpatialHeadTrackingPopupBinding((ConstraintLayout) rootView, glCenter, ivImage,
          mbStep0Begin, mbStep0Notnow, mbStep1Ready, mbStep2Working, mbStep3TryItOut, space,
          spaceBetweenButton, tvContent, tvTitle);
    }
    // Reached only through a break. getResourceName turns the failing id into a readable name for
    // the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
