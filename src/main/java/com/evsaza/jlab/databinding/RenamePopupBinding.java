/*
 * Gives typed access to the single AppCompatEditText in the rename_popup layout. The binding comes
 * from either inflate overload or from bind on an existing tree, and bind fails fast if that edit
 * text is absent.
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

public final class RenamePopupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText aetName;

  public RenamePopupBinding(@NonNull LinearLayout rootView,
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
  public static RenamePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RenamePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's own root, which bind casts to
    // LinearLayout. The manual addView below therefore requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.rename_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RenamePopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.aet_name;
      AppCompatEditText aetName = ViewBindings.findChildViewById(rootView, id);
      if (aetName == null) {
        break missingId;
      }

      return new RenamePopupBinding((LinearLayout) rootView, aetName);
    }
    // Reached only when aet_name was not found under rootView. The id is turned into its resource
    // name so the NullPointerException says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
