/*
 * Binds the legal screen layout, a LinearLayout with agreement and policy buttons and a TitleBar,
 * to typed fields. bind finds the three children by id, agreement button first and title bar last.
 * It either returns a fully populated binding or throws with the name of the first id it failed to
 * find.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.TitleBar;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class LegalActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton mbAgreement;

  @NonNull
  public final MaterialButton mbPolicy;

  @NonNull
  public final TitleBar titleBar;

  public LegalActivityBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton mbAgreement, @NonNull MaterialButton mbPolicy,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.mbAgreement = mbAgreement;
    this.mbPolicy = mbPolicy;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LegalActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LegalActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Any parent only informs the layout params here; attachment is done by addView below.
    View root = inflater.inflate(R.layout.legal_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LegalActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each miss breaks out here with id still set to the failing lookup, so the exception below
    // names exactly that view.
    missingId: {
      id = R.id.mb_agreement;
      MaterialButton mbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (mbAgreement == null) {
        break missingId;
      }

      id = R.id.mb_policy;
      MaterialButton mbPolicy = ViewBindings.findChildViewById(rootView, id);
      if (mbPolicy == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new LegalActivityBinding((LinearLayout) rootView, mbAgreement, mbPolicy, titleBar);
    }
    // Reached only through a break, never after a successful return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
