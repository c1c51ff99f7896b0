/*
 * Binds the auto_scan_popup layout, a ConstraintLayout root holding one required ImageView with ID
 * iv_gif_scanning. inflate creates the view tree and hands it to bind, which either wraps the root
 * and that image or throws if the image is absent.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jlab.app.R;

public final class AutoScanPopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivGifScanning;

  public AutoScanPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivGifScanning) {
    this.rootView = rootView;
    this.ivGifScanning = ivGifScanning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutoScanPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutoScanPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only supplies layout params. The root is attached separately so a caller
    // can keep it detached, and attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.auto_scan_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutoScanPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_gif_scanning;
      ImageView ivGifScanning = ViewBindings.findChildViewById(rootView, id);
      if (ivGifScanning == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type raises
      // ClassCastException.
      return new AutoScanPopupBinding((ConstraintLayout) rootView, ivGifScanning);
    }
    // This is reached only through the break above, so id is R.id.iv_gif_scanning here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
