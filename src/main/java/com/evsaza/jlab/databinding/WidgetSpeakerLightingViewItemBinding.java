/*
 * Wraps the widget_speaker_lighting_view_item layout, whose only bound view is its
 * LinearLayoutCompat root. bind does no child lookups and stores that root under both field names.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.jlab.app.R;

public final class WidgetSpeakerLightingViewItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat contentView;

  public WidgetSpeakerLightingViewItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat contentView) {
    this.rootView = rootView;
    this.contentView = contentView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSpeakerLightingViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSpeakerLightingViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_speaker_lighting_view_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSpeakerLightingViewItemBinding bind(@NonNull View rootView) {
    // Without this check a null would pass both casts unchanged and yield a binding with null
    // fields, because no lookup touches rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // contentView is the root itself, so a root that is not a LinearLayoutCompat throws
    // ClassCastException here.
    LinearLayoutCompat contentView = (LinearLayoutCompat) rootView;

    return new WidgetSpeakerLightingViewItemBinding((LinearLayoutCompat) rootView, contentView);
  }
}
