/*
 * Binds the webview_activity layout: a LinearLayoutCompat root holding a container
 * LinearLayoutCompat, a TitleBar and an address TextView. inflate creates the tree and passes it
 * to bind. bind resolves the three children in order and throws a NullPointerException naming the
 * first one missing; otherwise it returns a binding with all fields set once.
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

import cn.zennelia.base.widget.TitleBar;

import com.jlab.app.R;

public final class WebviewActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * From R.id.ll_container; same class as the root but a separate child view found under it.
   */
  @NonNull
  public final LinearLayoutCompat container;

  @NonNull
  public final TitleBar titleBar;

  /**
   * From R.id.tv_address_test.
   */
  @NonNull
  public final TextView addressTest;

  public WebviewActivityBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat container, @NonNull TitleBar titleBar,
      @NonNull TextView addressTest) {
    this.rootView = rootView;
    this.container = container;
    this.titleBar = titleBar;
    this.addressTest = addressTest;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WebviewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebviewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; parent only shapes layout parameters, and addView below attaches
    // on request.
    View root = inflater.inflate(R.layout.webview_activity, parent, false);
    // Precondition: attachToParent true requires a non-null parent, else addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebviewActivityBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.ll_container;
      LinearLayoutCompat container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_address_test;
      TextView addressTest = ViewBindings.findChildViewById(rootView, id);
      if (addressTest == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat, otherwise the cast throws ClassCastException.
      return new WebviewActivityBinding((LinearLayoutCompat) rootView, container, titleBar,
          addressTest);
    }
    // For example, if ll_container and titleBar are found but tv_address_test is not, id is
    // R.id.tv_address_test and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
