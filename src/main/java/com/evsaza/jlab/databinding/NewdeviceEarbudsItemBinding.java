/*
 * Binds one earbuds list item layout: a RelativeLayout root with a tag button, a photo, a loading
 * spinner and a device name text. bind looks up the four children by id and stops at the first
 * missing one, throwing with its resource name. The root itself is kept twice, as rootView and as
 * rootLayout, and needs no lookup.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.CommonShapeButton;

import com.github.ybq.android.spinkit.SpinKitView;
import com.jlab.app.R;

public final class NewdeviceEarbudsItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CommonShapeButton cbTag;

  @NonNull
  public final ImageFilterView ifvPhoto;

  /**
   * The same object as rootView, obtained by a cast in bind.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final SpinKitView skvLoading;

  @NonNull
  public final AppCompatTextView tvDeviceName;

  public NewdeviceEarbudsItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CommonShapeButton cbTag, @NonNull ImageFilterView ifvPhoto,
      @NonNull RelativeLayout rootLayout, @NonNull SpinKitView skvLoading,
      @NonNull AppCompatTextView tvDeviceName) {
    this.rootView = rootView;
    this.cbTag = cbTag;
    this.ifvPhoto = ifvPhoto;
    this.rootLayout = rootLayout;
    this.skvLoading = skvLoading;
    this.tvDeviceName = tvDeviceName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewdeviceEarbudsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewdeviceEarbudsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; addView does it when attachToParent is true, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.newdevice_earbuds_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewdeviceEarbudsItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // Looked up by csb_tag, so a miss reports that resource name, not the field name cbTag.
      id = R.id.csb_tag;
      CommonShapeButton cbTag = ViewBindings.findChildViewById(rootView, id);
      if (cbTag == null) {
        break missingId;
      }

      id = R.id.ifv_photo;
      ImageFilterView ifvPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ifvPhoto == null) {
        break missingId;
      }

      // Sits between lookups but searches nothing, so id is left at ifv_photo. A root that is not
      // a RelativeLayout throws ClassCastException here, before skv_loading is searched, rather
      // than producing the missing-view error.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.skv_loading;
      SpinKitView skvLoading = ViewBindings.findChildViewById(rootView, id);
      if (skvLoading == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      AppCompatTextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      return new NewdeviceEarbudsItemBinding((RelativeLayout) rootView, cbTag, ifvPhoto, rootLayout,
          skvLoading, tvDeviceName);
    }
    // id holds the last lookup tried, which is the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
