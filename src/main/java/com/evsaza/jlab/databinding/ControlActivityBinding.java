/*
 * Gives typed access to the views of the control_activity layout. Either inflate overload builds
 * the tree and passes it to bind, which looks up each required child by ID in a fixed order and
 * creates the binding only when every lookup succeeds. bind also works on a tree inflated
 * elsewhere. The root must be a FrameLayout and fills both rootView and rootFrame, so when built
 * by bind those two fields point at the same object.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jlab.app.R;
import com.evsaza.jlab.widget.DeviceHeaderView;

/**
 * activity控制
 */
public final class ControlActivityBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final DeviceHeaderView deviceHeaderView;

  @NonNull
  public final LinearLayout flBack;

  /**
   * Not looked up by ID: bind stores the root itself here, so this field is the same view as
   * rootView.
   */
  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final FrameLayout flInterceptClickWhenOta;

  @NonNull
  public final LinearLayoutCompat llViewContainer;

  @NonNull
  public final NestedScrollView scrollView;

  public ControlActivityBinding(@NonNull FrameLayout rootView,
      @NonNull DeviceHeaderView deviceHeaderView, @NonNull LinearLayout flBack,
      @NonNull FrameLayout rootFrame, @NonNull FrameLayout flInterceptClickWhenOta,
      @NonNull LinearLayoutCompat llViewContainer, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.deviceHeaderView = deviceHeaderView;
    this.flBack = flBack;
    this.rootFrame = rootFrame;
    this.flInterceptClickWhenOta = flInterceptClickWhenOta;
    this.llViewContainer = llViewContainer;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControlActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not turned into parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControlActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still lets a non-null parent build the root's LayoutParams. The
    // addView below does the attaching, so it needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.control_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControlActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID that was
    // not found, and no later lookup runs.
    missingId: {
      id = R.id.deviceHeaderView;
      DeviceHeaderView deviceHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (deviceHeaderView == null) {
        break missingId;
      }

      id = R.id.fl_back;
      LinearLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.fl_intercept_click_when_ota;
      FrameLayout flInterceptClickWhenOta = ViewBindings.findChildViewById(rootView, id);
      if (flInterceptClickWhenOta == null) {
        break missingId;
      }

      id = R.id.ll_view_container;
      LinearLayoutCompat llViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (llViewContainer == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new ControlActivityBinding((FrameLayout) rootView, deviceHeaderView, flBack,
          rootFrame, flInterceptClickWhenOta, llViewContainer, scrollView);
    }
    // getResourceName gives the package:type/entry form, so a missing fl_back yields a message
    // ending in id/fl_back.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
