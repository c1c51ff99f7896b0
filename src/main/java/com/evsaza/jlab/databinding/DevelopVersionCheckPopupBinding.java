/*
 * Binds the develop_version_check_popup layout: a LinearLayout root with a password field and a
 * host address label. bind resolves aet_password and then tv_host_address, stopping at the first
 * one that is missing. inflate only inflates the layout before calling bind.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jlab.app.R;

public final class DevelopVersionCheckPopupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText aetPassword;

  @NonNull
  public final TextView tvHostAddress;

  /**
   * Takes the views as given, with no checks. bind is the path that fills it with children found
   * under the same root.
   */
  public DevelopVersionCheckPopupBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText aetPassword, @NonNull TextView tvHostAddress) {
    this.rootView = rootView;
    this.aetPassword = aetPassword;
    this.tvHostAddress = tvHostAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DevelopVersionCheckPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DevelopVersionCheckPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the binding does the addView step itself, and a null parent with
    // attachToParent true throws there.
    View root = inflater.inflate(R.layout.develop_version_check_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DevelopVersionCheckPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.aet_password;
      AppCompatEditText aetPassword = ViewBindings.findChildViewById(rootView, id);
      if (aetPassword == null) {
        break missingId;
      }

      id = R.id.tv_host_address;
      TextView tvHostAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvHostAddress == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new DevelopVersionCheckPopupBinding((LinearLayout) rootView, aetPassword,
          tvHostAddress);
    }
    // id still holds the ID whose lookup returned null, so the message names that view, for
    // example ending in id/tv_host_address.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
