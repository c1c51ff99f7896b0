/*
 * Binds the lab-sync screen layout: a FrameLayout root holding cast and receive mode views, a
 * device header, back and exit-edit frames and a tutorial button. Inflation leads to bind, which
 * finds six children by id in a fixed order and stops at the first miss, throwing with that view's
 * resource name. The root itself is exposed twice, as rootView and as rootFrame.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.widget.DeviceHeaderView;
import com.evsaza.jlab.widget.labsync.CastModeView;
import com.evsaza.jlab.widget.labsync.ReceiveModeView;

public final class LabSyncActivityBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CastModeView castModeView;

  @NonNull
  public final FrameLayout click2ExitEdit;

  @NonNull
  public final DeviceHeaderView deviceHeaderView;

  @NonNull
  public final FrameLayout flBack;

  /**
   * Same object as rootView; it is taken from the root by a cast, not found by id.
   */
  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final MaterialButton mbTutorial;

  @NonNull
  public final ReceiveModeView receiveModeView;

  public LabSyncActivityBinding(@NonNull FrameLayout rootView, @NonNull CastModeView castModeView,
      @NonNull FrameLayout click2ExitEdit, @NonNull DeviceHeaderView deviceHeaderView,
      @NonNull FrameLayout flBack, @NonNull FrameLayout rootFrame,
      @NonNull MaterialButton mbTutorial, @NonNull ReceiveModeView receiveModeView) {
    this.rootView = rootView;
    this.castModeView = castModeView;
    this.click2ExitEdit = click2ExitEdit;
    this.deviceHeaderView = deviceHeaderView;
    this.flBack = flBack;
    this.rootFrame = rootFrame;
    this.mbTutorial = mbTutorial;
    this.receiveModeView = receiveModeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LabSyncActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LabSyncActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; a true attachToParent then adds the root with addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.lab_sync_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabSyncActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each id is set before its lookup, so a break leaves the failing one behind; castModeView is
    // checked first and receiveModeView last.
    missingId: {
      id = R.id.castModeView;
      CastModeView castModeView = ViewBindings.findChildViewById(rootView, id);
      if (castModeView == null) {
        break missingId;
      }

      id = R.id.click_2_exit_edit;
      FrameLayout click2ExitEdit = ViewBindings.findChildViewById(rootView, id);
      if (click2ExitEdit == null) {
        break missingId;
      }

      id = R.id.deviceHeaderView;
      DeviceHeaderView deviceHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (deviceHeaderView == null) {
        break missingId;
      }

      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      // No id is assigned here because nothing is searched: the root cannot be missing, only of
      // the wrong type. A non-FrameLayout root throws ClassCastException at this cast, before
      // mb_tutorial is looked up.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.mb_tutorial;
      MaterialButton mbTutorial = ViewBindings.findChildViewById(rootView, id);
      if (mbTutorial == null) {
        break missingId;
      }

      id = R.id.receiveModeView;
      ReceiveModeView receiveModeView = ViewBindings.findChildViewById(rootView, id);
      if (receiveModeView == null) {
        break missingId;
      }

      return new LabSyncActivityBinding((FrameLayout) rootView, castModeView, click2ExitEdit,
          deviceHeaderView, flBack, rootFrame, mbTutorial, receiveModeView);
    }
    // Turns the integer id left by the break into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
