/*
 * Binds the popup layout for entering a custom ambient sound name: a LinearLayout root holding one
 * AppCompatEditText. inflate builds the tree and bind locates the edit text by id, throwing when
 * it is missing.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jlab.app.R;

public final class AmbientSoundSetCustomNamePopupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText aetName;

  public AmbientSoundSetCustomNamePopupBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText aetName) {
    this.rootView = rootView;
    this.aetName = aetName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AmbientSoundSetCustomNamePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AmbientSoundSetCustomNamePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned root as the new view; the manual addView then
    // attaches it when asked.
    View root = inflater.inflate(R.layout.ambient_sound_set_custom_name_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AmbientSoundSetCustomNamePopupBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, any exit through the break means aet_name was not found under this
    // root.
    missingId: {
      id = R.id.aet_name;
      AppCompatEditText aetName = ViewBindings.findChildViewById(rootView, id);
      if (aetName == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another root type throws ClassCastException.
      return new AmbientSoundSetCustomNamePopupBinding((LinearLayout) rootView, aetName);
    }
    // Builds the error message from the resource name of aet_name, the only id this method can
    // report.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
