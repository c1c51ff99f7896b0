/*
 * Binds the store screen layout, which has a title bar and a LinearLayoutCompat container inside a
 * LinearLayoutCompat root. inflate builds the view tree and passes it to bind. bind requires
 * ll_container and titleBar to exist and throws on the first one missing.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.TitleBar;

import com.jlab.app.R;

public final class CommonfeatureJlabstoreActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat llContainer;

  @NonNull
  public final TitleBar titleBar;

  public CommonfeatureJlabstoreActivityBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat llContainer, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.llContainer = llContainer;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonfeatureJlabstoreActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonfeatureJlabstoreActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater itself, so bind receives this layout's root and not parent.
    // Attaching happens below on request, with a non-null parent required.
    View root = inflater.inflate(R.layout.commonfeature_jlabstore_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonfeatureJlabstoreActivityBinding bind(@NonNull View rootView) {
    // Set to each ID in turn. After a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.ll_container;
      LinearLayoutCompat llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Both children are resolved here. rootView must itself be a LinearLayoutCompat for the cast
      // to succeed.
      return new CommonfeatureJlabstoreActivityBinding((LinearLayoutCompat) rootView, llContainer,
          titleBar);
    }
    // A missing titleBar, for example, is reported with a resource name ending in id/titleBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
