/*
 * Wraps the privacy_policy_agree_popup layout so callers get typed references to two
 * MaterialButtons, an inner LinearLayoutCompat and two TextViews instead of repeated lookups.
 * Either inflate overload builds the view tree and hands it to bind. bind can also wrap a tree
 * inflated elsewhere. It resolves every required child in a fixed order and builds the binding
 * only when all five were found.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class PrivacyPolicyAgreePopupBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialButton csbAgree;

  @NonNull
  public final MaterialButton csbCancel;

  @NonNull
  public final LinearLayoutCompat llWeb;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvContent2;

  public PrivacyPolicyAgreePopupBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialButton csbAgree, @NonNull MaterialButton csbCancel,
      @NonNull LinearLayoutCompat llWeb, @NonNull TextView tvContent,
      @NonNull TextView tvContent2) {
    this.rootView = rootView;
    this.csbAgree = csbAgree;
    this.csbCancel = csbCancel;
    this.llWeb = llWeb;
    this.tvContent = tvContent;
    this.tvContent2 = tvContent2;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyPolicyAgreePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyPolicyAgreePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it. attachToRoot stays
    // false so inflate returns the popup's own top view rather than the parent, which is the view
    // bind then casts. Attaching is done by hand below, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.privacy_policy_agree_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyPolicyAgreePopupBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so when a break leaves this block, id names the first
    // child that was missing. For example, with csb_agree present and csb_cancel absent, the
    // checks stop at csb_cancel, the exception names that resource, and later ids are never
    // searched.
    missingId: {
      id = R.id.csb_agree;
      MaterialButton csbAgree = ViewBindings.findChildViewById(rootView, id);
      if (csbAgree == null) {
        break missingId;
      }

      id = R.id.csb_cancel;
      MaterialButton csbCancel = ViewBindings.findChildViewById(rootView, id);
      if (csbCancel == null) {
        break missingId;
      }

      id = R.id.ll_web;
      LinearLayoutCompat llWeb = ViewBindings.findChildViewById(rootView, id);
      if (llWeb == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_content2;
      TextView tvContent2 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent2 == null) {
        break missingId;
      }

      // The cast assumes the view handed to bind is a LinearLayoutCompat; any other root type
      // throws ClassCastException here.
      return new PrivacyPolicyAgreePopupBinding((LinearLayoutCompat) rootView, csbAgree, csbCancel,
          llWeb, tvContent, tvContent2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
