/*
 * Binds a burn-in tool direction list row, which holds a content label and a serial number label,
 * both TextViews under a LinearLayoutCompat root. inflate inflates the row layout and delegates to
 * bind. bind resolves tv_content and then tv_serial_number and throws with the name of the first
 * one missing.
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

import com.jlab.app.R;

public final class CommonfeatureDetailBurnintoolDirectionItemBinding implements ViewBinding {
  /**
   * Unlike the ambient sound bindings, this layout's top view is a LinearLayoutCompat, and getRoot
   * returns that type.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvSerialNumber;

  public CommonfeatureDetailBurnintoolDirectionItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView tvContent, @NonNull TextView tvSerialNumber) {
    this.rootView = rootView;
    this.tvContent = tvContent;
    this.tvSerialNumber = tvSerialNumber;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonfeatureDetailBurnintoolDirectionItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonfeatureDetailBurnintoolDirectionItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the inflater returns the row root itself. Any
    // attaching to parent is done explicitly below.
    View root = inflater.inflate(R.layout.commonfeature_detail_burnintool_direction_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonfeatureDetailBurnintoolDirectionItemBinding bind(@NonNull View rootView) {
    // After a break this holds the ID that failed. For example, it holds R.id.tv_serial_number
    // when only tv_content was found.
    int id;
    missingId: {
      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_serial_number;
      TextView tvSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvSerialNumber == null) {
        break missingId;
      }

      // Reached only with both TextViews resolved. The cast requires rootView to be a
      // LinearLayoutCompat.
      return new CommonfeatureDetailBurnintoolDirectionItemBinding((LinearLayoutCompat) rootView,
          tvContent, tvSerialNumber);
    }
    // The message ends with the resource name of the missing ID, such as one ending in
    // id/tv_content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
