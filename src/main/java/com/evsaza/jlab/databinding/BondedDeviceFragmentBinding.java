/*
 * Binds the bonded_device_fragment layout, a LinearLayoutCompat root with a RecyclerView and a
 * TextView. Either inflate overload creates the tree and delegates to bind. bind exposes the root
 * twice, as rootView and contentView, and requires both children.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jlab.app.R;

public final class BondedDeviceFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat contentView;

  @NonNull
  public final RecyclerView rvMyDevice;

  @NonNull
  public final TextView tvTitle;

  public BondedDeviceFragmentBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat contentView, @NonNull RecyclerView rvMyDevice,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.rvMyDevice = rvMyDevice;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static BondedDeviceFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BondedDeviceFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is a separate addView call that needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bonded_device_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BondedDeviceFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any id is set, which compiles because nothing can break out until
      // the first lookup assigns id. A root of another type throws ClassCastException instead of
      // the missing-view error.
      LinearLayoutCompat contentView = (LinearLayoutCompat) rootView;

      id = R.id.rv_my_device;
      RecyclerView rvMyDevice = ViewBindings.findChildViewById(rootView, id);
      if (rvMyDevice == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new BondedDeviceFragmentBinding((LinearLayoutCompat) rootView, contentView, rvMyDevice,
          tvTitle);
    }
    // id here is R.id.rv_my_device or R.id.tv_title, whichever lookup returned null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
