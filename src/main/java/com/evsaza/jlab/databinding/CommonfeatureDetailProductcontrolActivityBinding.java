/*
 * Binds the product control detail screen layout, exposing its photo, controls image, back button,
 * status bar spacer and name label under a LinearLayoutCompat root. inflate inflates the layout,
 * attaches it to parent only when asked, and returns the result of bind. bind resolves five
 * children in a fixed order and stops at the first absent one, throwing with that view's resource
 * name. getRoot returns the root for use as the screen's content view.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.Space4StatusBar;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class CommonfeatureDetailProductcontrolActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ImageFilterView ifvPhoto;

  @NonNull
  public final ImageView ivControlsPhoto;

  @NonNull
  public final MaterialButton mbBack;

  @NonNull
  public final Space4StatusBar statusbarHeight;

  @NonNull
  public final TextView tvName;

  public CommonfeatureDetailProductcontrolActivityBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageFilterView ifvPhoto, @NonNull ImageView ivControlsPhoto,
      @NonNull MaterialButton mbBack, @NonNull Space4StatusBar statusbarHeight,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ifvPhoto = ifvPhoto;
    this.ivControlsPhoto = ivControlsPhoto;
    this.mbBack = mbBack;
    this.statusbarHeight = statusbarHeight;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonfeatureDetailProductcontrolActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonfeatureDetailProductcontrolActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only uses parent for layout params. The root stays detached until the explicit
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.commonfeature_detail_productcontrol_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonfeatureDetailProductcontrolActivityBinding bind(@NonNull View rootView) {
    // Tracks the ID currently being looked up, so that the code after the labelled block can name
    // the failing view.
    int id;
    missingId: {
      // The checks run in the order ifv_photo, iv_controls_photo, mb_back, statusbar_height,
      // tv_name. A gap anywhere ends the search at that point.
      id = R.id.ifv_photo;
      ImageFilterView ifvPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ifvPhoto == null) {
        break missingId;
      }

      id = R.id.iv_controls_photo;
      ImageView ivControlsPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivControlsPhoto == null) {
        break missingId;
      }

      id = R.id.mb_back;
      MaterialButton mbBack = ViewBindings.findChildViewById(rootView, id);
      if (mbBack == null) {
        break missingId;
      }

      id = R.id.statusbar_height;
      Space4StatusBar statusbarHeight = ViewBindings.findChildViewById(rootView, id);
      if (statusbarHeight == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // All five children are non-null here. The root must be a LinearLayoutCompat, otherwise the
      // cast throws ClassCastException.
      return new CommonfeatureDetailProductcontrolActivityBinding((LinearLayoutCompat) rootView,
          ifvPhoto, ivControlsPhoto, mbBack, statusbarHeight, tvName);
    }
    // For example, if ifv_photo and iv_controls_photo are found but mb_back is not, id is
    // R.id.mb_back and the message carries its package:id/mb_back name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
