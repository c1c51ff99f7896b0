/*
 * Wraps a RelativeLayout root and holds final references to its three required children: two
 * ImageViews and one AppCompatTextView. Both inflate overloads end in bind, which finds the
 * children by id in a fixed order. It returns a binding only if each child is present, and
 * otherwise throws with the resource name of the first absent id.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jlab.app.R;

public final class WidgetTouchControlButtonViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final AppCompatTextView functionName;

  public WidgetTouchControlButtonViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView background, @NonNull ImageView icon,
      @NonNull AppCompatTextView functionName) {
    this.rootView = rootView;
    this.background = background;
    this.icon = icon;
    this.functionName = functionName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetTouchControlButtonViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTouchControlButtonViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater sees the parent for layout params but never attaches. addView attaches only
    // when asked, and a null parent with attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.widget_touch_control_button_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTouchControlButtonViewBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, id holds its resource id.
    int id;
    missingId: {
      id = R.id.iv_bg;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tv_function_name;
      AppCompatTextView functionName = ViewBindings.findChildViewById(rootView, id);
      if (functionName == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed. A missing child is therefore
      // reported first, and a root of another type that has these children fails here with
      // ClassCastException.
      return new WidgetTouchControlButtonViewBinding((RelativeLayout) rootView, background, icon,
          functionName);
    }
    // Reached only by break, with id set to the lookup that returned null. For example, id is
    // R.id.iv_icon when iv_bg was found but iv_icon was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
