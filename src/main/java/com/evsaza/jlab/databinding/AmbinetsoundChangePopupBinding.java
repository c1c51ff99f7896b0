/*
 * Binds the ambient sound change popup: a ConstraintLayout root holding a volume instructions
 * block, a LinearLayoutCompat sound container inside a HorizontalScrollView, and louder and
 * quieter labels. inflate creates the tree and bind collects all five children by id, failing on
 * the first absent one so a partly bound object is never returned.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jlab.app.R;

public final class AmbinetsoundChangePopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clVolumeInstructions;

  @NonNull
  public final LinearLayoutCompat llSoundContainer;

  @NonNull
  public final HorizontalScrollView scrollview;

  @NonNull
  public final TextView tvLouder;

  @NonNull
  public final TextView tvQuieter;

  public AmbinetsoundChangePopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clVolumeInstructions,
      @NonNull LinearLayoutCompat llSoundContainer, @NonNull HorizontalScrollView scrollview,
      @NonNull TextView tvLouder, @NonNull TextView tvQuieter) {
    this.rootView = rootView;
    this.clVolumeInstructions = clVolumeInstructions;
    this.llSoundContainer = llSoundContainer;
    this.scrollview = scrollview;
    this.tvLouder = tvLouder;
    this.tvQuieter = tvQuieter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AmbinetsoundChangePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AmbinetsoundChangePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the popup root, not the parent, is returned; manual attachment follows
    // when asked.
    View root = inflater.inflate(R.layout.ambinetsound_change_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AmbinetsoundChangePopupBinding bind(@NonNull View rootView) {
    int id;
    // Searches run in the order instructions, container, scroll view, louder, quieter. If
    // tv_louder is missing, id stays R.id.tv_louder, tv_quieter is never searched, and the message
    // names tv_louder.
    missingId: {
      id = R.id.cl_volume_instructions;
      ConstraintLayout clVolumeInstructions = ViewBindings.findChildViewById(rootView, id);
      if (clVolumeInstructions == null) {
        break missingId;
      }

      id = R.id.ll_sound_container;
      // The container and the scroll view are found independently from the root, so the binding
      // does not check which of them contains the other.
      LinearLayoutCompat llSoundContainer = ViewBindings.findChildViewById(rootView, id);
      if (llSoundContainer == null) {
        break missingId;
      }

      id = R.id.scrollview;
      HorizontalScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.tv_louder;
      TextView tvLouder = ViewBindings.findChildViewById(rootView, id);
      if (tvLouder == null) {
        break missingId;
      }

      id = R.id.tv_quieter;
      TextView tvQuieter = ViewBindings.findChildViewById(rootView, id);
      if (tvQuieter == null) {
        break missingId;
      }

      // The layout root itself must be a ConstraintLayout, like clVolumeInstructions; another root
      // type throws ClassCastException.
      return new AmbinetsoundChangePopupBinding((ConstraintLayout) rootView, clVolumeInstructions,
          llSoundContainer, scrollview, tvLouder, tvQuieter);
    }
    // Only reachable after a break; getResourceName turns the stored id into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
