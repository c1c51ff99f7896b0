/*
 * Resolves the settings_fragment layout into typed fields: a LinearLayout, six MaterialButtons, a
 * MySwitchMaterial and two TextViews under a LinearLayoutCompat root. Both inflate overloads
 * produce the tree and defer to bind, and bind may also wrap a tree that a caller inflated itself.
 * All ten children are required. bind searches them in a fixed order, remembers the id it is
 * currently looking for, and turns the first miss into a NullPointerException naming that
 * resource.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.MySwitchMaterial;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class SettingsFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayout llSnCode;

  @NonNull
  public final MaterialButton mbContact;

  @NonNull
  public final MaterialButton mbDeviceRegistration;

  @NonNull
  public final MaterialButton mbLanguage;

  @NonNull
  public final MaterialButton mbLegal;

  @NonNull
  public final MaterialButton mbTroubleshooting;

  @NonNull
  public final MaterialButton mbVideoGuide;

  @NonNull
  public final MySwitchMaterial msmDarkMode;

  @NonNull
  public final TextView titleBar;

  @NonNull
  public final TextView tvVersion;

  /**
   * The constructor performs no checks of its own; only bind enforces that every child exists.
   */
  public SettingsFragmentBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayout llSnCode,
      @NonNull MaterialButton mbContact, @NonNull MaterialButton mbDeviceRegistration,
      @NonNull MaterialButton mbLanguage, @NonNull MaterialButton mbLegal,
      @NonNull MaterialButton mbTroubleshooting, @NonNull MaterialButton mbVideoGuide,
      @NonNull MySwitchMaterial msmDarkMode,
      @NonNull TextView titleBar, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.llSnCode = llSnCode;
    this.mbContact = mbContact;
    this.mbDeviceRegistration = mbDeviceRegistration;
    this.mbLanguage = mbLanguage;
    this.mbLegal = mbLegal;
    this.mbTroubleshooting = mbTroubleshooting;
    this.mbVideoGuide = mbVideoGuide;
    this.msmDarkMode = msmDarkMode;
    this.titleBar = titleBar;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the root for that parent while
    // still returning the root itself. Because of the addView call that follows, a null parent
    // with attachToParent true fails.
    View root = inflater.inflate(R.layout.settings_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsFragmentBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so it is still readable after a break and holds the
    // last id tried.
    int id;
    missingId: {
      id = R.id.ll_sn_code;
      LinearLayout llSnCode = ViewBindings.findChildViewById(rootView, id);
      if (llSnCode == null) {
        break missingId;
      }

      id = R.id.mb_contact;
      MaterialButton mbContact = ViewBindings.findChildViewById(rootView, id);
      if (mbContact == null) {
        break missingId;
      }

      id = R.id.mb_device_registration;
      MaterialButton mbDeviceRegistration = ViewBindings.findChildViewById(rootView, id);
      if (mbDeviceRegistration == null) {
        break missingId;
      }

      id = R.id.mb_language;
      MaterialButton mbLanguage = ViewBindings.findChildViewById(rootView, id);
      if (mbLanguage == null) {
        break missingId;
      }

      id = R.id.mb_legal;
      MaterialButton mbLegal = ViewBindings.findChildViewById(rootView, id);
      if (mbLegal == null) {
        break missingId;
      }

      id = R.id.mb_troubleshooting;
      MaterialButton mbTroubleshooting = ViewBindings.findChildViewById(rootView, id);
      if (mbTroubleshooting == null) {
        break missingId;
      }

      id = R.id.mb_video_guide;
      MaterialButton mbVideoGuide = ViewBindings.findChildViewById(rootView, id);
      if (mbVideoGuide == null) {
        break missingId;
      }

      id = R.id.msm_dark_mode;
      MySwitchMaterial msmDarkMode = ViewBindings.findChildViewById(rootView, id);
      if (msmDarkMode == null) {
        break missingId;
      }

      // Here the titleBar id is read as a TextView. The lookup is scoped to this rootView, so the
      // same id name used with another view class in another layout does not clash, but a
      // non-TextView at this id in this layout would throw ClassCastException.
      id = R.id.titleBar;
      TextView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Once all ten lookups have succeeded, the root is cast to LinearLayoutCompat, so bind must
      // be given this layout's top view, not one of its children or a different layout.
      return new SettingsFragmentBinding((LinearLayoutCompat) rootView, llSnCode, mbContact,
          mbDeviceRegistration, mbLanguage, mbLegal, mbTroubleshooting, mbVideoGuide, msmDarkMode,
          titleBar, tvVersion);
    }
    // getResourceName converts the remembered int id into its package-qualified name. For example,
    // a missing mb_legal is reported by that name even though mb_contact through mb_language were
    // already found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
