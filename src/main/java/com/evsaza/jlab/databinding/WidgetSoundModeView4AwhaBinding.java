/*
 * Binds a small sound mode layout that holds two buttons, one for hearing mode and one for music,
 * under a LinearLayoutCompat root. inflate builds the layout and passes it to bind, and bind looks
 * up both buttons and throws naming the first one that is missing.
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

public final class WidgetSoundModeView4AwhaBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialButton mbHearingMode;

  @NonNull
  public final MaterialButton mbMusic;

  public WidgetSoundModeView4AwhaBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialButton mbHearingMode, @NonNull MaterialButton mbMusic) {
    this.rootView = rootView;
    this.mbHearingMode = mbHearingMode;
    this.mbMusic = mbMusic;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSoundModeView4AwhaBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller adds getRoot() wherever it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSoundModeView4AwhaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays off so the inflated root is returned instead of parent, and addView attaches it
    // when asked. A null parent with attachToParent true is not allowed.
    View root = inflater.inflate(R.layout.widget_sound_mode_view_4_awha, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSoundModeView4AwhaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.mb_hearing_mode;
      MaterialButton mbHearingMode = ViewBindings.findChildViewById(rootView, id);
      if (mbHearingMode == null) {
        break missingId;
      }

      // Checked second, so if both buttons are missing the error names mb_hearing_mode.
      id = R.id.mb_music;
      MaterialButton mbMusic = ViewBindings.findChildViewById(rootView, id);
      if (mbMusic == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat, otherwise this cast throws ClassCastException.
      return new WidgetSoundModeView4AwhaBinding((LinearLayoutCompat) rootView, mbHearingMode,
          mbMusic);
    }
    // Reached only via a break, with id set to the button whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
