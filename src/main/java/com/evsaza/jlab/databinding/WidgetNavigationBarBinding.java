/*
 * Binds the views of the widget_navigation_bar layout to typed fields. inflate builds the layout
 * and passes its root to bind, which casts the root to LinearLayout and then looks up three
 * NavButton children by id. A binding is returned only when all three are found; otherwise bind
 * throws a NullPointerException that names the first id it could not find.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.navigation.NavButton;

import com.jlab.app.R;

public final class WidgetNavigationBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Holds the same view as rootView, because bind passes its one cast root for both arguments.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final NavButton nb1;

  @NonNull
  public final NavButton nb2;

  @NonNull
  public final NavButton nb3;

  public WidgetNavigationBarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout root,
      @NonNull NavButton nb1, @NonNull NavButton nb2, @NonNull NavButton nb3) {
    this.rootView = rootView;
    this.root = root;
    this.nb1 = nb1;
    this.nb2 = nb2;
    this.nb3 = nb3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetNavigationBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetNavigationBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root, which bind expects, while
    // parent still supplies layout params; when attachToParent is true, parent must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.widget_navigation_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetNavigationBarBinding bind(@NonNull View rootView) {
    LinearLayout root = (LinearLayout) rootView;

    int id;
    // Each step sets id before its lookup, so a break leaves id naming the view that was just
    // missed; nb1 is checked first, so if nb1 and nb3 are both absent the message names nb1.
    missingId: {
      id = R.id.nb1;
      NavButton nb1 = ViewBindings.findChildViewById(rootView, id);
      if (nb1 == null) {
        break missingId;
      }

      id = R.id.nb2;
      NavButton nb2 = ViewBindings.findChildViewById(rootView, id);
      if (nb2 == null) {
        break missingId;
      }

      id = R.id.nb3;
      NavButton nb3 = ViewBindings.findChildViewById(rootView, id);
      if (nb3 == null) {
        break missingId;
      }

      return new WidgetNavigationBarBinding((LinearLayout) rootView, root, nb1, nb2, nb3);
    }
    // getResourceName turns the int id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
