/*
 * Binds the bluetooth_connections_activity layout, a FrameLayout root with a DeviceHeaderView, a
 * back frame, an edit MaterialButton, an exit-edit frame and a RecyclerView. Callers inflate
 * through either overload, which creates the tree and passes it to bind. bind checks the five
 * looked-up children in a fixed order and stops at the first missing one. The root itself is
 * stored twice, as rootView and as root.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.widget.DeviceHeaderView;

public final class BluetoothConnectionsActivityBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout click2ExitEdit;

  @NonNull
  public final DeviceHeaderView deviceHeaderView;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final FrameLayout root;

  @NonNull
  public final MaterialButton mbEdit;

  @NonNull
  public final RecyclerView rvDeviceList;

  public BluetoothConnectionsActivityBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout click2ExitEdit, @NonNull DeviceHeaderView deviceHeaderView,
      @NonNull FrameLayout flBack, @NonNull FrameLayout root, @NonNull MaterialButton mbEdit,
      @NonNull RecyclerView rvDeviceList) {
    this.rootView = rootView;
    this.click2ExitEdit = click2ExitEdit;
    this.deviceHeaderView = deviceHeaderView;
    this.flBack = flBack;
    this.root = root;
    this.mbEdit = mbEdit;
    this.rvDeviceList = rvDeviceList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BluetoothConnectionsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BluetoothConnectionsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with the parent for layout params but not attached. When attachToParent
    // is true it is added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bluetooth_connections_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BluetoothConnectionsActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves the failing ID for the message
    // below. For example, with click_2_exit_edit present but deviceHeaderView absent, the
    // exception names deviceHeaderView.
    missingId: {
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

      // The field named root is the root view itself, so it needs no lookup and cannot be missing;
      // rootView and root end up as the same object.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.mb_edit;
      MaterialButton mbEdit = ViewBindings.findChildViewById(rootView, id);
      if (mbEdit == null) {
        break missingId;
      }

      id = R.id.rv_device_list;
      RecyclerView rvDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (rvDeviceList == null) {
        break missingId;
      }

      return new BluetoothConnectionsActivityBinding((FrameLayout) rootView, click2ExitEdit,
          deviceHeaderView, flBack, root, mbEdit, rvDeviceList);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
