/*
 * Binds the widget_remote_view layout to typed fields for its root and one MaterialButton. inflate
 * builds the layout, optionally attaches it to a parent and passes the root to bind, which returns
 * a binding only if the button is found.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class WidgetRemoteViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Holds the same view as rootView; bind casts the root once and passes it for both.
   */
  @NonNull
  public final LinearLayoutCompat root;

  @NonNull
  public final MaterialButton remoteButton;

  public WidgetRemoteViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat root, @NonNull MaterialButton remoteButton) {
    this.rootView = rootView;
    this.root = root;
    this.remoteButton = remoteButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetRemoteViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetRemoteViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root that bind casts; when attachToParent
    // is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.widget_remote_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetRemoteViewBinding bind(@NonNull View rootView) {
    // The cast comes before the lookup, so a root of the wrong type fails with ClassCastException
    // before mb_remote is checked.
    LinearLayoutCompat root = (LinearLayoutCompat) rootView;

    int id;
    missingId: {
      id = R.id.mb_remote;
      MaterialButton remoteButton = ViewBindings.findChildViewById(rootView, id);
      if (remoteButton == null) {
        break missingId;
      }

      return new WidgetRemoteViewBinding((LinearLayoutCompat) rootView, root, remoteButton);
    }
    // With only one lookup, this message always names mb_remote.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
