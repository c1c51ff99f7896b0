/*
 * Binds one bonded_device_item: a RelativeLayout root holding an ImageFilterView, a SpinKitView
 * and a TextView. Both inflate overloads end in bind, which checks the three children in order and
 * throws for the first missing one. The llContent field is the root itself, so it and rootView are
 * one view.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;
import com.jlab.app.R;

public final class BondedDeviceItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageFilterView ifvPhoto;

  @NonNull
  public final RelativeLayout llContent;

  @NonNull
  public final SpinKitView skvLoading;

  @NonNull
  public final TextView tvDeviceName;

  public BondedDeviceItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageFilterView ifvPhoto, @NonNull RelativeLayout llContent,
      @NonNull SpinKitView skvLoading, @NonNull TextView tvDeviceName) {
    this.rootView = rootView;
    this.ifvPhoto = ifvPhoto;
    this.llContent = llContent;
    this.skvLoading = skvLoading;
    this.tvDeviceName = tvDeviceName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BondedDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BondedDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent gives the root that parent's layout params without attaching it.
    // Passing attachToParent true adds the root at once and needs a non-null parent.
    View root = inflater.inflate(R.layout.bonded_device_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BondedDeviceItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ifv_photo;
      ImageFilterView ifvPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ifvPhoto == null) {
        break missingId;
      }

      // There is no lookup or null check here: the root is reused by cast, so this step can only
      // fail with ClassCastException.
      RelativeLayout llContent = (RelativeLayout) rootView;

      id = R.id.skv_loading;
      SpinKitView skvLoading = ViewBindings.findChildViewById(rootView, id);
      if (skvLoading == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      return new BondedDeviceItemBinding((RelativeLayout) rootView, ifvPhoto, llContent, skvLoading,
          tvDeviceName);
    }
    // For example, a row whose ifv_photo and skv_loading exist but whose tv_device_name does not
    // throws with the name of tv_device_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
