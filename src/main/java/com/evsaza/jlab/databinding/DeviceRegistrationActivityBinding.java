/*
 * Binds the device_registration_activity layout: a LinearLayoutCompat root holding five text
 * fields, a photo view, a button, a title bar, a tip label and a plain view. bind looks up all ten
 * children by ID in declaration order and builds the binding only when each one exists. The
 * inflate overloads just inflate the layout and delegate to bind. When built by bind, every field
 * refers to a view inside the tree returned by getRoot.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.TitleBar;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class DeviceRegistrationActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatEditText aetEmail;

  @NonNull
  public final AppCompatEditText aetFirstName;

  @NonNull
  public final AppCompatEditText aetLastName;

  @NonNull
  public final AppCompatEditText aetWhen;

  @NonNull
  public final AppCompatEditText aetWhere;

  @NonNull
  public final ImageFilterView ifvPhoto;

  @NonNull
  public final MaterialButton mbSubscribe;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvTip;

  /**
   * Declared as a plain View, so any view that carries v_4_scroll satisfies the lookup, whatever
   * its class.
   */
  @NonNull
  public final View v4Scroll;

  /**
   * Assigns the views as given, with no null or consistency checks. bind is the method that
   * supplies views all found under one root.
   */
  public DeviceRegistrationActivityBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatEditText aetEmail, @NonNull AppCompatEditText aetFirstName,
      @NonNull AppCompatEditText aetLastName, @NonNull AppCompatEditText aetWhen,
      @NonNull AppCompatEditText aetWhere, @NonNull ImageFilterView ifvPhoto,
      @NonNull MaterialButton mbSubscribe, @NonNull TitleBar titleBar, @NonNull TextView tvTip,
      @NonNull View v4Scroll) {
    this.rootView = rootView;
    this.aetEmail = aetEmail;
    this.aetFirstName = aetFirstName;
    this.aetLastName = aetLastName;
    this.aetWhen = aetWhen;
    this.aetWhere = aetWhere;
    this.ifvPhoto = ifvPhoto;
    this.mbSubscribe = mbSubscribe;
    this.titleBar = titleBar;
    this.tvTip = tvTip;
    this.v4Scroll = v4Scroll;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceRegistrationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceRegistrationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and attaches afterwards, so attachToParent true requires a non-null
    // parent or addView throws.
    View root = inflater.inflate(R.layout.device_registration_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceRegistrationActivityBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the error exit: each null result breaks out with id set to the ID just
    // tried.
    missingId: {
      id = R.id.aet_email;
      // findChildViewById is generic, so the cast to AppCompatEditText happens at this assignment.
      // A view of another class under aet_email throws ClassCastException instead of reaching the
      // missing-view path.
      AppCompatEditText aetEmail = ViewBindings.findChildViewById(rootView, id);
      if (aetEmail == null) {
        break missingId;
      }

      id = R.id.aet_first_name;
      AppCompatEditText aetFirstName = ViewBindings.findChildViewById(rootView, id);
      if (aetFirstName == null) {
        break missingId;
      }

      id = R.id.aet_last_name;
      AppCompatEditText aetLastName = ViewBindings.findChildViewById(rootView, id);
      if (aetLastName == null) {
        break missingId;
      }

      id = R.id.aet_when;
      AppCompatEditText aetWhen = ViewBindings.findChildViewById(rootView, id);
      if (aetWhen == null) {
        break missingId;
      }

      id = R.id.aet_where;
      AppCompatEditText aetWhere = ViewBindings.findChildViewById(rootView, id);
      if (aetWhere == null) {
        break missingId;
      }

      id = R.id.ifv_photo;
      ImageFilterView ifvPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ifvPhoto == null) {
        break missingId;
      }

      id = R.id.mb_subscribe;
      MaterialButton mbSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (mbSubscribe == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.v_4_scroll;
      View v4Scroll = ViewBindings.findChildViewById(rootView, id);
      if (v4Scroll == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The root itself must be a LinearLayoutCompat
      // or this cast throws.
      return new DeviceRegistrationActivityBinding((LinearLayoutCompat) rootView, aetEmail,
          aetFirstName, aetLastName, aetWhen, aetWhere, ifvPhoto, mbSubscribe, titleBar, tvTip,
          v4Scroll);
    }
    // For example, if aet_email through titleBar are present but tv_tip is not, id holds
    // R.id.tv_tip and the message ends in id/tv_tip. v_4_scroll is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
