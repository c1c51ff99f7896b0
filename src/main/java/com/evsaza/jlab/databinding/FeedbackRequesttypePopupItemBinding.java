/*
 * Binds the feedback_requesttype_popup_item layout, whose root is itself a TextView. There are no
 * child lookups: bind only casts the root and stores it twice.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jlab.app.R;

public final class FeedbackRequesttypePopupItemBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView textView;

  /**
   * bind passes the same TextView for both arguments.
   */
  public FeedbackRequesttypePopupItemBinding(@NonNull TextView rootView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackRequesttypePopupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackRequesttypePopupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.feedback_requesttype_popup_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackRequesttypePopupItemBinding bind(@NonNull View rootView) {
    // An explicit null check is needed because there is no child lookup that would fail first and
    // report the problem.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // textView and rootView end up as the same object. A root that is not a TextView throws
    // ClassCastException here.
    TextView textView = (TextView) rootView;
    return new FeedbackRequesttypePopupItemBinding((TextView) rootView, textView);
  }
}
