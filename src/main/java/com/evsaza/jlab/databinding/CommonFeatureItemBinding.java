/*
 * Binds one common_feature_item, a ConstraintLayout root with an ImageFilterView and a TextView.
 * inflate builds the tree and defers to bind. bind looks up both children and either returns the
 * binding or throws, naming the first missing ID.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jlab.app.R;

public final class CommonFeatureItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageFilterView ifvPhoto;

  @NonNull
  public final TextView tvName;

  public CommonFeatureItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageFilterView ifvPhoto, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ifvPhoto = ifvPhoto;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonFeatureItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonFeatureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only. Attaching happens through addView, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.common_feature_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonFeatureItemBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each search. For example, a missing tv_name after a found ifv_photo
    // leaves id at R.id.tv_name for the throw.
    missingId: {
      id = R.id.ifv_photo;
      ImageFilterView ifvPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ifvPhoto == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new CommonFeatureItemBinding((ConstraintLayout) rootView, ifvPhoto, tvName);
    }
    // getResourceName converts the int ID to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
