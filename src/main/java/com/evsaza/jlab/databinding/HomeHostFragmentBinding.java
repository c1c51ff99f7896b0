/*
 * Wraps the home host fragment layout, whose root FrameLayout is also exposed as the container.
 * There are no child lookups, so bind only checks the view for null and casts it.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jlab.app.R;

/**
 * @see R.layout#home_host_fragment
 */
public final class HomeHostFragmentBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final android.widget.FrameLayout rootView;

  /**
   * Same object as rootView, because bind passes the root for both fields.
   */
  @NonNull
  public final android.widget.FrameLayout container;

  public HomeHostFragmentBinding(@NonNull android.widget.FrameLayout rootView,
      @NonNull android.widget.FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeHostFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeHostFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_host_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeHostFragmentBinding bind(@NonNull View rootView) {
    // The explicit check is needed because no lookup here would fail on a null view. A root that
    // is not a FrameLayout fails the cast below with ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    android.widget.FrameLayout container = (android.widget.FrameLayout) rootView;
    return new HomeHostFragmentBinding((android.widget.FrameLayout) rootView, container);
  }
}
