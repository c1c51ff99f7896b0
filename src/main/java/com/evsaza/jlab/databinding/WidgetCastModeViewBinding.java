/*
 * Gives typed access to the views of the widget_cast_mode_view layout. Either inflate overload
 * builds the tree and passes its root to bind. bind looks up each required child in a fixed order
 * and, only when all are found, hands them with the root to the constructor. A binding returned by
 * bind therefore has every field set, and its final fields never change. Otherwise bind throws,
 * naming the first id it could not find.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.widget.labsync.SyncLightsView;
import com.evsaza.jlab.widget.labsync.SyncVolumeView;
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class WidgetCastModeViewBinding implements ViewBinding {
  /**
   * Same object getRoot returns; bind gets it by casting the view it receives, so the layout's top
   * element must be a LinearLayoutCompat.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ExpandableLayout expandableLayout;

  @NonNull
  public final ImageView ivSignal;

  @NonNull
  public final MaterialButton mbCasting;

  @NonNull
  public final MaterialButton mbExpand;

  @NonNull
  public final MaterialButton mbStartCasting;

  @NonNull
  public final RangeSeekBar rsbCastMode;

  @NonNull
  public final SyncLightsView syncLightsView;

  @NonNull
  public final SyncVolumeView syncVolumeView;

  @NonNull
  public final View v4ClickToast;

  /**
   * Stores the views as given without checking them; the found-or-throw guarantee comes from bind,
   * not from here.
   */
  public WidgetCastModeViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ExpandableLayout expandableLayout, @NonNull ImageView ivSignal,
      @NonNull MaterialButton mbCasting, @NonNull MaterialButton mbExpand,
      @NonNull MaterialButton mbStartCasting, @NonNull RangeSeekBar rsbCastMode,
      @NonNull SyncLightsView syncLightsView, @NonNull SyncVolumeView syncVolumeView,
      @NonNull View v4ClickToast) {
    this.rootView = rootView;
    this.expandableLayout = expandableLayout;
    this.ivSignal = ivSignal;
    this.mbCasting = mbCasting;
    this.mbExpand = mbExpand;
    this.mbStartCasting = mbStartCasting;
    this.rsbCastMode = rsbCastMode;
    this.syncLightsView = syncLightsView;
    this.syncVolumeView = syncVolumeView;
    this.v4ClickToast = v4ClickToast;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetCastModeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetCastModeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's own root rather than parent, while a
    // non-null parent still supplies layout params; attaching is left to addView below.
    View root = inflater.inflate(R.layout.widget_cast_mode_view, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetCastModeViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving this labelled block by break is the only way to reach the code after it, and id
    // still holds the failed id: if expandable_layout is found but iv_signal is not, id equals
    // R.id.iv_signal at the break.
    missingId: {
      id = R.id.expandable_layout;
      // The result is cast to the declared type on assignment, so a view with this id but another
      // class raises ClassCastException instead of yielding null.
      ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      id = R.id.iv_signal;
      ImageView ivSignal = ViewBindings.findChildViewById(rootView, id);
      if (ivSignal == null) {
        break missingId;
      }

      id = R.id.mb_casting;
      MaterialButton mbCasting = ViewBindings.findChildViewById(rootView, id);
      if (mbCasting == null) {
        break missingId;
      }

      id = R.id.mb_expand;
      MaterialButton mbExpand = ViewBindings.findChildViewById(rootView, id);
      if (mbExpand == null) {
        break missingId;
      }

      id = R.id.mb_start_casting;
      MaterialButton mbStartCasting = ViewBindings.findChildViewById(rootView, id);
      if (mbStartCasting == null) {
        break missingId;
      }

      id = R.id.rsb_cast_mode;
      RangeSeekBar rsbCastMode = ViewBindings.findChildViewById(rootView, id);
      if (rsbCastMode == null) {
        break missingId;
      }

      id = R.id.syncLightsView;
      SyncLightsView syncLightsView = ViewBindings.findChildViewById(rootView, id);
      if (syncLightsView == null) {
        break missingId;
      }

      id = R.id.syncVolumeView;
      SyncVolumeView syncVolumeView = ViewBindings.findChildViewById(rootView, id);
      if (syncVolumeView == null) {
        break missingId;
      }

      id = R.id.v_4_click_toast;
      View v4ClickToast = ViewBindings.findChildViewById(rootView, id);
      if (v4ClickToast == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed.
      return new WidgetCastModeViewBinding((LinearLayoutCompat) rootView, expandableLayout,
          ivSignal, mbCasting, mbExpand, mbStartCasting, rsbCastMode, syncLightsView,
          syncVolumeView, v4ClickToast);
    }
    // Converts the numeric id into its package:type/entry resource name so the message identifies
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
