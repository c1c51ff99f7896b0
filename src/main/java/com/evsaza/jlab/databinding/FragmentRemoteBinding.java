/*
 * Binds the fragment_remote layout: a ConstraintLayout root with a header, a volume area, five
 * MaterialButtons, a RangeSeekBar, a status bar spacer and a label. inflate builds the tree and
 * hands it to bind, which looks up the ten children by ID one after another and creates the
 * binding only if all are found. The first lookup that returns null ends the scan and is turned
 * into a NullPointerException carrying that view's resource name.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.Space4StatusBar;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar;

/**
 * 远程操控界面
 */
public final class FragmentRemoteBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final ConstraintLayout clVolume;

  @NonNull
  public final MaterialButton mbAux;

  @NonNull
  public final MaterialButton mbBack;

  @NonNull
  public final MaterialButton mbBluetooth;

  @NonNull
  public final MaterialButton mbCenter;

  @NonNull
  public final MaterialButton mbHdmi;

  @NonNull
  public final RangeSeekBar rsbValue;

  @NonNull
  public final Space4StatusBar statusbarHeight;

  @NonNull
  public final TextView tvFunName;

  /**
   * Stores the eleven views as given. bind is the method that finds the ten children under one
   * root before calling this.
   */
  public FragmentRemoteBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clHeader, @NonNull ConstraintLayout clVolume,
      @NonNull MaterialButton mbAux, @NonNull MaterialButton mbBack,
      @NonNull MaterialButton mbBluetooth, @NonNull MaterialButton mbCenter,
      @NonNull MaterialButton mbHdmi, @NonNull RangeSeekBar rsbValue,
      @NonNull Space4StatusBar statusbarHeight, @NonNull TextView tvFunName) {
    this.rootView = rootView;
    this.clHeader = clHeader;
    this.clVolume = clVolume;
    this.mbAux = mbAux;
    this.mbBack = mbBack;
    this.mbBluetooth = mbBluetooth;
    this.mbCenter = mbCenter;
    this.mbHdmi = mbHdmi;
    this.rsbValue = rsbValue;
    this.statusbarHeight = statusbarHeight;
    this.tvFunName = tvFunName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root gets no parent LayoutParams and must be added
    // to a container by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build LayoutParams here. addView below does the attaching, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_remote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRemoteBinding bind(@NonNull View rootView) {
    int id;
    // Checks follow the field order: cl_header, cl_volume, the five buttons, rsb_value,
    // statusbar_height, tv_fun_name.
    missingId: {
      id = R.id.cl_header;
      ConstraintLayout clHeader = ViewBindings.findChildViewById(rootView, id);
      if (clHeader == null) {
        break missingId;
      }

      id = R.id.cl_volume;
      ConstraintLayout clVolume = ViewBindings.findChildViewById(rootView, id);
      if (clVolume == null) {
        break missingId;
      }

      id = R.id.mb_aux;
      MaterialButton mbAux = ViewBindings.findChildViewById(rootView, id);
      if (mbAux == null) {
        break missingId;
      }

      id = R.id.mb_back;
      MaterialButton mbBack = ViewBindings.findChildViewById(rootView, id);
      if (mbBack == null) {
        break missingId;
      }

      id = R.id.mb_bluetooth;
      MaterialButton mbBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (mbBluetooth == null) {
        break missingId;
      }

      id = R.id.mb_center;
      MaterialButton mbCenter = ViewBindings.findChildViewById(rootView, id);
      if (mbCenter == null) {
        break missingId;
      }

      id = R.id.mb_hdmi;
      MaterialButton mbHdmi = ViewBindings.findChildViewById(rootView, id);
      if (mbHdmi == null) {
        break missingId;
      }

      id = R.id.rsb_value;
      // The generic lookup casts at this assignment, so a view under rsb_value that is not a
      // RangeSeekBar throws ClassCastException instead of the missing-view error.
      RangeSeekBar rsbValue = ViewBindings.findChildViewById(rootView, id);
      if (rsbValue == null) {
        break missingId;
      }

      id = R.id.statusbar_height;
      Space4StatusBar statusbarHeight = ViewBindings.findChildViewById(rootView, id);
      if (statusbarHeight == null) {
        break missingId;
      }

      id = R.id.tv_fun_name;
      TextView tvFunName = ViewBindings.findChildViewById(rootView, id);
      if (tvFunName == null) {
        break missingId;
      }

      // Reached only once all ten children are non-null. The root must be a ConstraintLayout or
      // this cast throws.
      return new FragmentRemoteBinding((ConstraintLayout) rootView, clHeader, clVolume, mbAux,
          mbBack, mbBluetooth, mbCenter, mbHdmi, rsbValue, statusbarHeight, tvFunName);
    }
    // For example, if mb_bluetooth is absent, id holds R.id.mb_bluetooth and the message ends in
    // id/mb_bluetooth. The buttons after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
