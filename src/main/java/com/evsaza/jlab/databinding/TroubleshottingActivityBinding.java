/*
 * Wraps the troubleshotting_activity layout, whose LinearLayoutCompat root holds a
 * DeviceHeaderView, a TitleBar and six MaterialButtons, each kept in a final field. inflate builds
 * the tree and hands it to bind, and bind can also take a root inflated elsewhere. bind checks the
 * eight children in a fixed order and throws on the first one that is absent. So a binding it
 * returns has every field filled, and the constructor assigns each field once.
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

import cn.zennelia.base.widget.TitleBar;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.widget.DeviceHeaderView;

public final class TroubleshottingActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final DeviceHeaderView deviceHeaderView;

  @NonNull
  public final MaterialButton contactButton;

  @NonNull
  public final MaterialButton deviceResetButton;

  @NonNull
  public final MaterialButton deviceSupportButton;

  @NonNull
  public final MaterialButton feedbackButton;

  @NonNull
  public final MaterialButton howToPairButton;

  @NonNull
  public final MaterialButton setupVideoButton;

  @NonNull
  public final TitleBar titleBar;

  public TroubleshottingActivityBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull DeviceHeaderView deviceHeaderView, @NonNull MaterialButton contactButton,
      @NonNull MaterialButton deviceResetButton, @NonNull MaterialButton deviceSupportButton,
      @NonNull MaterialButton feedbackButton, @NonNull MaterialButton howToPairButton,
      @NonNull MaterialButton setupVideoButton, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.deviceHeaderView = deviceHeaderView;
    this.contactButton = contactButton;
    this.deviceResetButton = deviceResetButton;
    this.deviceSupportButton = deviceSupportButton;
    this.feedbackButton = feedbackButton;
    this.howToPairButton = howToPairButton;
    this.setupVideoButton = setupVideoButton;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static TroubleshottingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout parameters from a container, and nothing is attached;
    // the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TroubleshottingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater; parent, when given, only shapes layout parameters,
    // and addView below does the attaching.
    View root = inflater.inflate(R.layout.troubleshotting_activity, parent, false);
    // Precondition: a null parent with attachToParent true makes addView throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TroubleshottingActivityBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      // The eight lookups run in this order. When several children are missing, only the earliest
      // in this order is reported.
      id = R.id.deviceHeaderView;
      DeviceHeaderView deviceHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (deviceHeaderView == null) {
        break missingId;
      }

      // Field names differ from ids: contactButton comes from mb_contact, and each mb_ id below
      // maps to its own Button field the same way.
      id = R.id.mb_contact;
      MaterialButton contactButton = ViewBindings.findChildViewById(rootView, id);
      if (contactButton == null) {
        break missingId;
      }

      id = R.id.mb_device_reset;
      MaterialButton deviceResetButton = ViewBindings.findChildViewById(rootView, id);
      if (deviceResetButton == null) {
        break missingId;
      }

      id = R.id.mb_device_support;
      MaterialButton deviceSupportButton = ViewBindings.findChildViewById(rootView, id);
      if (deviceSupportButton == null) {
        break missingId;
      }

      id = R.id.mb_feedback;
      MaterialButton feedbackButton = ViewBindings.findChildViewById(rootView, id);
      if (feedbackButton == null) {
        break missingId;
      }

      id = R.id.mb_how_to_pair;
      MaterialButton howToPairButton = ViewBindings.findChildViewById(rootView, id);
      if (howToPairButton == null) {
        break missingId;
      }

      id = R.id.mb_setup_video;
      MaterialButton setupVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (setupVideoButton == null) {
        break missingId;
      }

      // A view with this id whose class is not TitleBar throws ClassCastException on this
      // assignment rather than reaching the null check.
      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayoutCompat, otherwise ClassCastException.
      return new TroubleshottingActivityBinding((LinearLayoutCompat) rootView, deviceHeaderView,
          contactButton, deviceResetButton, deviceSupportButton, feedbackButton, howToPairButton,
          setupVideoButton, titleBar);
    }
    // For example, if deviceHeaderView and mb_contact are found but mb_device_reset is not, id
    // equals R.id.mb_device_reset, and the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
