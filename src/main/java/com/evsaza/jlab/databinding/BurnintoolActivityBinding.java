/*
 * Binds the burnintool_activity layout, a LinearLayoutCompat root with seven required children: an
 * ImageFilterView, an ImageView, two MaterialButtons, a RecyclerView, a Space4StatusBar and a
 * TextView. Callers go through inflate, which builds the tree and calls bind. bind resolves the
 * children one at a time in a fixed order and returns a binding only if all seven resolve. The
 * first missing child ends the search and is the only one reported, so other missing children stay
 * hidden until it is added.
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
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.Space4StatusBar;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class BurnintoolActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ImageFilterView ifvPhoto;

  @NonNull
  public final ImageView ivHelp;

  @NonNull
  public final MaterialButton mbBack;

  @NonNull
  public final MaterialButton mbStart;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Space4StatusBar statusbarHeight;

  @NonNull
  public final TextView tvName;

  public BurnintoolActivityBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageFilterView ifvPhoto, @NonNull ImageView ivHelp, @NonNull MaterialButton mbBack,
      @NonNull MaterialButton mbStart, @NonNull RecyclerView recyclerView,
      @NonNull Space4StatusBar statusbarHeight, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ifvPhoto = ifvPhoto;
    this.ivHelp = ivHelp;
    this.mbBack = mbBack;
    this.mbStart = mbStart;
    this.recyclerView = recyclerView;
    this.statusbarHeight = statusbarHeight;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static BurnintoolActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BurnintoolActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. The root is attached afterwards by addView when
    // asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.burnintool_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BurnintoolActivityBinding bind(@NonNull View rootView) {
    int id;
    // The order of the checks fixes which ID is reported. For example, with ifv_photo, iv_help and
    // mb_back present but mb_start absent, id is R.id.mb_start when the break reaches the throw.
    missingId: {
      id = R.id.ifv_photo;
      ImageFilterView ifvPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ifvPhoto == null) {
        break missingId;
      }

      id = R.id.iv_help;
      ImageView ivHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivHelp == null) {
        break missingId;
      }

      id = R.id.mb_back;
      MaterialButton mbBack = ViewBindings.findChildViewById(rootView, id);
      if (mbBack == null) {
        break missingId;
      }

      id = R.id.mb_start;
      MaterialButton mbStart = ViewBindings.findChildViewById(rootView, id);
      if (mbStart == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.statusbar_height;
      Space4StatusBar statusbarHeight = ViewBindings.findChildViewById(rootView, id);
      if (statusbarHeight == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root cast is the last step, so a root that is not a LinearLayoutCompat throws
      // ClassCastException only after all seven lookups succeed.
      return new BurnintoolActivityBinding((LinearLayoutCompat) rootView, ifvPhoto, ivHelp, mbBack,
          mbStart, recyclerView, statusbarHeight, tvName);
    }
    // This is the shared exit for every break above; the message carries the resource name of id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
