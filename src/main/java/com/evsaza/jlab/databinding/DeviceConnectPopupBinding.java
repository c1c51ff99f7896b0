/*
 * Wraps the connection popup layout with typed references to its close icon, bottom button row,
 * connect and finish buttons, and the status and name text views. Both inflate methods build the
 * layout and pass its root to bind, and bind can also be called on a root the caller already
 * holds. bind looks up six required children by id, in a fixed order, and builds the binding only
 * when all six are found. The fields are final and set once in the constructor, so each binding
 * stays tied to the views it was built from.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class DeviceConnectPopupBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayoutCompat llBottomButton;

  @NonNull
  public final MaterialButton mbConnect;

  @NonNull
  public final MaterialButton mbFinish;

  @NonNull
  public final TextView tvConnectStatus;

  @NonNull
  public final TextView tvName;

  public DeviceConnectPopupBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView ivClose, @NonNull LinearLayoutCompat llBottomButton,
      @NonNull MaterialButton mbConnect, @NonNull MaterialButton mbFinish,
      @NonNull TextView tvConnectStatus, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llBottomButton = llBottomButton;
    this.mbConnect = mbConnect;
    this.mbFinish = mbFinish;
    this.tvConnectStatus = tvConnectStatus;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    // This is the same LinearLayoutCompat that bind cast from the inflated root.
    return rootView;
  }

  @NonNull
  public static DeviceConnectPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attach off, so the returned root gets no parent layout params and
    // stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceConnectPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach off even when attachToParent is true, because inflating with attach on
    // would return parent instead of the layout's own root; parent still supplies layout params.
    // If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.device_connect_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been attached, so a missing child throws while the root is
    // already in parent.
    return bind(root);
  }

  @NonNull
  public static DeviceConnectPopupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_bottom_button;
      LinearLayoutCompat llBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (llBottomButton == null) {
        break missingId;
      }

      id = R.id.mb_connect;
      MaterialButton mbConnect = ViewBindings.findChildViewById(rootView, id);
      if (mbConnect == null) {
        break missingId;
      }

      id = R.id.mb_finish;
      MaterialButton mbFinish = ViewBindings.findChildViewById(rootView, id);
      if (mbFinish == null) {
        break missingId;
      }

      id = R.id.tv_connect_status;
      TextView tvConnectStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectStatus == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Needs the layout's root to be a LinearLayoutCompat; any other root type fails here with
      // ClassCastException instead of the missing-id error.
      return new DeviceConnectPopupBinding((LinearLayoutCompat) rootView, ivClose, llBottomButton,
          mbConnect, mbFinish, tvConnectStatus, tvName);
    }
    // Reached only through a break, and id then holds the failed lookup. For example, if the first
    // five lookups succeed and tv_name is absent, the message carries tv_name's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
