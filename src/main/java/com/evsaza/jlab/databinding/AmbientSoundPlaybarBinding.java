/*
 * Binds the ambient sound play bar layout: a LinearLayoutCompat root with a play/pause button, a
 * volume button and a RecyclerView. inflate builds the tree and hands it to bind, which finds each
 * child by id and fails fast when one is absent.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class AmbientSoundPlaybarBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialButton mbPlayOrPause;

  @NonNull
  public final MaterialButton mbVolume;

  @NonNull
  public final RecyclerView recyclerView;

  public AmbientSoundPlaybarBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialButton mbPlayOrPause, @NonNull MaterialButton mbVolume,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.mbPlayOrPause = mbPlayOrPause;
    this.mbVolume = mbVolume;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AmbientSoundPlaybarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AmbientSoundPlaybarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached by hand below instead of by the inflater, so the inflated root is what
    // bind receives.
    View root = inflater.inflate(R.layout.ambient_sound_playbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AmbientSoundPlaybarBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order: play/pause, volume, list. If mb_volume is absent, id is left
    // as R.id.mb_volume, the break skips the RecyclerView search, and the exception names
    // mb_volume.
    missingId: {
      id = R.id.mb_play_or_pause;
      MaterialButton mbPlayOrPause = ViewBindings.findChildViewById(rootView, id);
      if (mbPlayOrPause == null) {
        break missingId;
      }

      id = R.id.mb_volume;
      MaterialButton mbVolume = ViewBindings.findChildViewById(rootView, id);
      if (mbVolume == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat, or this cast throws ClassCastException.
      return new AmbientSoundPlaybarBinding((LinearLayoutCompat) rootView, mbPlayOrPause, mbVolume,
          recyclerView);
    }
    // Reached only through a break, and reports the resource name of the id that found no view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
