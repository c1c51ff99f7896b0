/*
 * Gives typed access to the six child views of the widget_firmware_upgrade layout plus its
 * LinearLayoutCompat root. inflate builds the layout and passes its root to bind, which looks up
 * each child by ID and throws if any is absent, so a returned binding never holds a missing view.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class WidgetFirmwareUpgradeBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final FrameLayout flForClick;

  @NonNull
  public final MaterialButton mbToUpdate;

  @NonNull
  public final ProgressBar pbOtaProgress;

  @NonNull
  public final TextView tvCurrentVersion;

  @NonNull
  public final TextView tvOtaTestMode;

  @NonNull
  public final TextView tvProgress;

  /**
   * Arguments follow the sorted ID order bind uses; swapping the three TextView parameters, such
   * as tvCurrentVersion and tvProgress, still compiles, so the order must be kept by hand.
   */
  public WidgetFirmwareUpgradeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull FrameLayout flForClick, @NonNull MaterialButton mbToUpdate,
      @NonNull ProgressBar pbOtaProgress, @NonNull TextView tvCurrentVersion,
      @NonNull TextView tvOtaTestMode, @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.flForClick = flForClick;
    this.mbToUpdate = mbToUpdate;
    this.pbOtaProgress = pbOtaProgress;
    this.tvCurrentVersion = tvCurrentVersion;
    this.tvOtaTestMode = tvOtaTestMode;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching, when asked, is done by addView
    // afterward, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_firmware_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetFirmwareUpgradeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id first, so when a null result breaks out, id names the first missing view
    // in the order fl_for_click, mb_to_update, pb_ota_progress, tv_current_version,
    // tv_ota_test_mode, tv_progress.
    missingId: {
      id = R.id.fl_for_click;
      FrameLayout flForClick = ViewBindings.findChildViewById(rootView, id);
      if (flForClick == null) {
        break missingId;
      }

      id = R.id.mb_to_update;
      MaterialButton mbToUpdate = ViewBindings.findChildViewById(rootView, id);
      if (mbToUpdate == null) {
        break missingId;
      }

      id = R.id.pb_ota_progress;
      ProgressBar pbOtaProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbOtaProgress == null) {
        break missingId;
      }

      id = R.id.tv_current_version;
      TextView tvCurrentVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentVersion == null) {
        break missingId;
      }

      id = R.id.tv_ota_test_mode;
      TextView tvOtaTestMode = ViewBindings.findChildViewById(rootView, id);
      if (tvOtaTestMode == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups pass, so a root of another type fails with
      // ClassCastException rather than with the missing-ID error.
      return new WidgetFirmwareUpgradeBinding((LinearLayoutCompat) rootView, flForClick,
          mbToUpdate, pbOtaProgress, tvCurrentVersion, tvOtaTestMode, tvProgress);
    }
    // Turns the leftover numeric id into its resource name so the exception message names the
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
