/*
 * Binds the common_feature_fragment layout, a ConstraintLayout root with a RecyclerView and a
 * Space4StatusBar. inflate creates the tree and passes it to bind. bind requires both children and
 * throws, naming whichever one it fails to find first.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.Space4StatusBar;

import com.jlab.app.R;

public final class CommonFeatureFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Space4StatusBar statusbarHolder;

  public CommonFeatureFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull Space4StatusBar statusbarHolder) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.statusbarHolder = statusbarHolder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonFeatureFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonFeatureFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using the parent only for layout params lets the caller decide on attaching. With
    // attachToParent true the root is added right away, and a non-null parent is needed.
    View root = inflater.inflate(R.layout.common_feature_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonFeatureFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The recyclerView ID is tried first, so if both children are missing the message names
    // recyclerView rather than statusbar_holder.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.statusbar_holder;
      Space4StatusBar statusbarHolder = ViewBindings.findChildViewById(rootView, id);
      if (statusbarHolder == null) {
        break missingId;
      }

      // The cast runs only after both lookups succeed; a root of another type throws
      // ClassCastException rather than the missing-view error.
      return new CommonFeatureFragmentBinding((ConstraintLayout) rootView, recyclerView,
          statusbarHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
