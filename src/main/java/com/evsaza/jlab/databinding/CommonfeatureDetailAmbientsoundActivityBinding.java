/*
 * Keeps typed references to the views of the ambient sound detail screen layout, so callers can
 * reach them without repeated lookups. A caller gets an instance from inflate, which inflates the
 * layout and passes the new root to bind. A caller can also call bind directly on a view that
 * already holds this layout. bind resolves each required child by ID in a fixed order, then either
 * builds the binding or throws, naming the first ID it could not find. A built instance only keeps
 * the references, and getRoot hands back the top ConstraintLayout to use as the content view.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.Space4StatusBar;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.ui.commonfeature.ambientsound.AmbientSoundPlayBar;

public final class CommonfeatureDetailAmbientsoundActivityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final ImageFilterView ifvPhoto;

  @NonNull
  public final MaterialButton mbBack;

  @NonNull
  public final AmbientSoundPlayBar playBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Space4StatusBar statusbarHeight;

  @NonNull
  public final TextView tvName;

  public CommonfeatureDetailAmbientsoundActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clHeader, @NonNull ImageFilterView ifvPhoto,
      @NonNull MaterialButton mbBack, @NonNull AmbientSoundPlayBar playBar,
      @NonNull RecyclerView recyclerView, @NonNull Space4StatusBar statusbarHeight,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.clHeader = clHeader;
    this.ifvPhoto = ifvPhoto;
    this.mbBack = mbBack;
    this.playBar = playBar;
    this.recyclerView = recyclerView;
    this.statusbarHeight = statusbarHeight;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonfeatureDetailAmbientsoundActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes no parent, so the returned root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonfeatureDetailAmbientsoundActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach. Passing parent still lets it build layout params that
    // suit that parent. Attaching happens below by hand, so the same root reaches bind either way.
    View root = inflater.inflate(R.layout.commonfeature_detail_ambientsound_activity, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, because it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonfeatureDetailAmbientsoundActivityBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when the block is left early it still holds the ID of the first
    // view that was not found.
    int id;
    missingId: {
      id = R.id.cl_header;
      // Searches the children of rootView and their descendants. A null result means the layout
      // has no cl_header view, and none of the later lookups run.
      ConstraintLayout clHeader = ViewBindings.findChildViewById(rootView, id);
      if (clHeader == null) {
        break missingId;
      }

      id = R.id.ifv_photo;
      ImageFilterView ifvPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ifvPhoto == null) {
        break missingId;
      }

      id = R.id.mb_back;
      MaterialButton mbBack = ViewBindings.findChildViewById(rootView, id);
      if (mbBack == null) {
        break missingId;
      }

      id = R.id.playBar;
      AmbientSoundPlayBar playBar = ViewBindings.findChildViewById(rootView, id);
      if (playBar == null) {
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

      // Reached only when all seven lookups succeed. The cast requires the inflated root itself to
      // be a ConstraintLayout; any other type throws ClassCastException.
      return new CommonfeatureDetailAmbientsoundActivityBinding((ConstraintLayout) rootView,
          clHeader, ifvPhoto, mbBack, playBar, recyclerView, statusbarHeight, tvName);
    }
    // For example, if cl_header and ifv_photo are found but mb_back is not, id still holds
    // R.id.mb_back here, and its resource name in package:id/mb_back form is added to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
