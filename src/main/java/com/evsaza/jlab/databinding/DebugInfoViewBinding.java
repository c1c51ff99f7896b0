/*
 * Binds the debug_info_view layout, whose root is a ConstraintLayout holding five TextViews.
 * inflate creates the tree and hands it to bind. bind fetches the five children by ID and either
 * returns a binding that holds all of them or throws, naming the first child it could not find.
 * Callers then read the public final fields directly.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jlab.app.R;

/**
 * debug调试信息
 */
public final class DebugInfoViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvDisconnect;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvMacaddress;

  @NonNull
  public final TextView tvPid;

  @NonNull
  public final TextView tvUid;

  public DebugInfoViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvDisconnect,
      @NonNull TextView tvLanguage, @NonNull TextView tvMacaddress, @NonNull TextView tvPid,
      @NonNull TextView tvUid) {
    this.rootView = rootView;
    this.tvDisconnect = tvDisconnect;
    this.tvLanguage = tvLanguage;
    this.tvMacaddress = tvMacaddress;
    this.tvPid = tvPid;
    this.tvUid = tvUid;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams during inflation and the view is added by hand
    // afterwards, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.debug_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugInfoViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checks run in the order tv_disconnect, tv_language, tv_macaddress, tv_pid, tv_uid. If
      // tv_language and tv_pid are both absent, only tv_language is reported.
      id = R.id.tv_disconnect;
      TextView tvDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (tvDisconnect == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tv_macaddress;
      TextView tvMacaddress = ViewBindings.findChildViewById(rootView, id);
      if (tvMacaddress == null) {
        break missingId;
      }

      id = R.id.tv_pid;
      TextView tvPid = ViewBindings.findChildViewById(rootView, id);
      if (tvPid == null) {
        break missingId;
      }

      id = R.id.tv_uid;
      TextView tvUid = ViewBindings.findChildViewById(rootView, id);
      if (tvUid == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after all five lookups pass, so a root of
      // another type throws ClassCastException rather than the missing-view exception.
      return new DebugInfoViewBinding((ConstraintLayout) rootView, tvDisconnect, tvLanguage,
          tvMacaddress, tvPid, tvUid);
    }
    // Reached only through a break, with id set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
