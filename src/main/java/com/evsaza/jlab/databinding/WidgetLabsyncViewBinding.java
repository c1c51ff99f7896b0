/*
 * Binds the widget_labsync_view layout: inflate creates the tree and hands its root to bind, which
 * takes the root as contentLayout and requires one MaterialButton with id mb_title. A missing
 * mb_title ends bind with a NullPointerException naming that id, so bind never returns a binding
 * without it.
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

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class WidgetLabsyncViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Same object as rootView, since bind fills both from the one root view.
   */
  @NonNull
  public final LinearLayoutCompat contentLayout;

  @NonNull
  public final MaterialButton titleButton;

  public WidgetLabsyncViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat contentLayout, @NonNull MaterialButton titleButton) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.titleButton = titleButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetLabsyncViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetLabsyncViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_labsync_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetLabsyncViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before id is assigned; a root that is not a LinearLayoutCompat throws
      // ClassCastException here rather than reaching the missing-id message.
      LinearLayoutCompat contentLayout = (LinearLayoutCompat) rootView;

      id = R.id.mb_title;
      MaterialButton titleButton = ViewBindings.findChildViewById(rootView, id);
      if (titleButton == null) {
        break missingId;
      }

      // rootView and contentLayout receive the same object from two casts of the given view.
      return new WidgetLabsyncViewBinding((LinearLayoutCompat) rootView, contentLayout,
          titleButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
