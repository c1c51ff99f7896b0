/*
 * Binds one bluetooth_connections_item row: a LinearLayoutCompat root holding an action frame, a
 * delete ImageView, a title MaterialButton, a MySwitchMaterial and a ProgressBar. Inflation always
 * goes through bind, which looks up the five children in declaration order and throws for the
 * first one it cannot find. The llBluetoothConnectionsItem field is the root reached by a cast,
 * not a looked-up child, so it and rootView refer to the same view.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.MySwitchMaterial;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class BluetoothConnectionsItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final FrameLayout flAction;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final LinearLayoutCompat llBluetoothConnectionsItem;

  @NonNull
  public final MaterialButton mbTitle;

  @NonNull
  public final MySwitchMaterial mscEnable;

  @NonNull
  public final ProgressBar pbLoading;

  public BluetoothConnectionsItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull FrameLayout flAction, @NonNull ImageView ivDelete,
      @NonNull LinearLayoutCompat llBluetoothConnectionsItem, @NonNull MaterialButton mbTitle,
      @NonNull MySwitchMaterial mscEnable, @NonNull ProgressBar pbLoading) {
    this.rootView = rootView;
    this.flAction = flAction;
    this.ivDelete = ivDelete;
    this.llBluetoothConnectionsItem = llBluetoothConnectionsItem;
    this.mbTitle = mbTitle;
    this.mscEnable = mscEnable;
    this.pbLoading = pbLoading;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static BluetoothConnectionsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BluetoothConnectionsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root take layout params from it while staying detached. Passing
    // attachToParent true adds the root at once and then requires a non-null parent.
    View root = inflater.inflate(R.layout.bluetooth_connections_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BluetoothConnectionsItemBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check jumps past the return to the throw, carrying the ID most recently
    // assigned.
    missingId: {
      id = R.id.fl_action;
      FrameLayout flAction = ViewBindings.findChildViewById(rootView, id);
      if (flAction == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      // This view is taken from the root by a cast, so no null check applies. A root of another
      // type throws ClassCastException before the remaining lookups run.
      LinearLayoutCompat llBluetoothConnectionsItem = (LinearLayoutCompat) rootView;

      id = R.id.mb_title;
      MaterialButton mbTitle = ViewBindings.findChildViewById(rootView, id);
      if (mbTitle == null) {
        break missingId;
      }

      id = R.id.msc_enable;
      MySwitchMaterial mscEnable = ViewBindings.findChildViewById(rootView, id);
      if (mscEnable == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      return new BluetoothConnectionsItemBinding((LinearLayoutCompat) rootView, flAction, ivDelete,
          llBluetoothConnectionsItem, mbTitle, mscEnable, pbLoading);
    }
    // For example, with fl_action and iv_delete found but mb_title absent, id is R.id.mb_title and
    // the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
