/*
 * Holds typed references to the views of the widget_voice_prompts_view layout. inflate creates the
 * view tree and bind checks three required child IDs, then either returns a binding with every
 * field filled or throws naming the first missing ID.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.MySwitchMaterial;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class WidgetVoicePromptsViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Same object as rootView, since both are filled by casting the root passed to bind.
   */
  @NonNull
  public final LinearLayoutCompat rootLayout;

  @NonNull
  public final MaterialButton mbVoicePrompts;

  @NonNull
  public final MySwitchMaterial mscEnable;

  @NonNull
  public final RelativeLayout rlBg;

  public WidgetVoicePromptsViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat rootLayout, @NonNull MaterialButton mbVoicePrompts,
      @NonNull MySwitchMaterial mscEnable, @NonNull RelativeLayout rlBg) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.mbVoicePrompts = mbVoicePrompts;
    this.mscEnable = mscEnable;
    this.rlBg = rlBg;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetVoicePromptsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetVoicePromptsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind receives the layout's own root rather than the parent;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_voice_prompts_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetVoicePromptsViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of the wrong type fails with
      // ClassCastException before any missing ID can be reported.
      LinearLayoutCompat rootLayout = (LinearLayoutCompat) rootView;

      // Lookups run in the order mb_voice_prompts, msc_enable, rl_bg, and the first one missing is
      // the one named in the exception.
      id = R.id.mb_voice_prompts;
      MaterialButton mbVoicePrompts = ViewBindings.findChildViewById(rootView, id);
      if (mbVoicePrompts == null) {
        break missingId;
      }

      id = R.id.msc_enable;
      MySwitchMaterial mscEnable = ViewBindings.findChildViewById(rootView, id);
      if (mscEnable == null) {
        break missingId;
      }

      id = R.id.rl_bg;
      RelativeLayout rlBg = ViewBindings.findChildViewById(rootView, id);
      if (rlBg == null) {
        break missingId;
      }

      return new WidgetVoicePromptsViewBinding((LinearLayoutCompat) rootView, rootLayout,
          mbVoicePrompts, mscEnable, rlBg);
    }
    // id still holds the ID of the lookup that failed, and getResourceName turns it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
