/*
 * Binds the contact home screen layout, exposing four contact buttons, a title bar and a service
 * time label under a LinearLayoutCompat root. inflate inflates the layout and returns bind's
 * result. bind looks up six children by ID in sequence and returns a binding only if every one is
 * present. On the first absent view it throws a NullPointerException carrying that view's resource
 * name.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.TitleBar;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class ContactHomeActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * The four contact buttons are separate required views. A layout missing any one of them cannot
   * be bound.
   */
  @NonNull
  public final MaterialButton mbContactEmail;

  @NonNull
  public final MaterialButton mbContactForm;

  @NonNull
  public final MaterialButton mbContactPhone;

  @NonNull
  public final MaterialButton mbContactWebpage;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvServiceTime;

  public ContactHomeActivityBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialButton mbContactEmail, @NonNull MaterialButton mbContactForm,
      @NonNull MaterialButton mbContactPhone, @NonNull MaterialButton mbContactWebpage,
      @NonNull TitleBar titleBar, @NonNull TextView tvServiceTime) {
    this.rootView = rootView;
    this.mbContactEmail = mbContactEmail;
    this.mbContactForm = mbContactForm;
    this.mbContactPhone = mbContactPhone;
    this.mbContactWebpage = mbContactWebpage;
    this.titleBar = titleBar;
    this.tvServiceTime = tvServiceTime;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactHomeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactHomeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root layout params that match that container, while the false flag
    // leaves attaching to the addView call below.
    View root = inflater.inflate(R.layout.contact_home_activity, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactHomeActivityBinding bind(@NonNull View rootView) {
    // Holds the most recent ID looked up, so after a break it identifies the missing view.
    int id;
    missingId: {
      // Lookups run from mb_contact_email through tv_service_time. The first null ends the search,
      // and the views after it are never checked.
      id = R.id.mb_contact_email;
      MaterialButton mbContactEmail = ViewBindings.findChildViewById(rootView, id);
      if (mbContactEmail == null) {
        break missingId;
      }

      id = R.id.mb_contact_form;
      MaterialButton mbContactForm = ViewBindings.findChildViewById(rootView, id);
      if (mbContactForm == null) {
        break missingId;
      }

      id = R.id.mb_contact_phone;
      MaterialButton mbContactPhone = ViewBindings.findChildViewById(rootView, id);
      if (mbContactPhone == null) {
        break missingId;
      }

      id = R.id.mb_contact_webpage;
      MaterialButton mbContactWebpage = ViewBindings.findChildViewById(rootView, id);
      if (mbContactWebpage == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_service_time;
      TextView tvServiceTime = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceTime == null) {
        break missingId;
      }

      // Reached only once all six lookups succeed. The cast fails with ClassCastException if the
      // root is not a LinearLayoutCompat.
      return new ContactHomeActivityBinding((LinearLayoutCompat) rootView, mbContactEmail,
          mbContactForm, mbContactPhone, mbContactWebpage, titleBar, tvServiceTime);
    }
    // For example, if the four buttons and titleBar are found but tv_service_time is not, id is
    // R.id.tv_service_time and the message ends with its id/tv_service_time resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
