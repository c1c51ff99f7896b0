/*
 * Binds the navigation button layout, a RelativeLayout root with an image view and two text views,
 * to typed fields. inflate produces the view and hands it to bind, which finds the three children
 * in order, casts the root, and throws naming the first id that is absent.
 */
package cn.zennelia.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.R;

public final class WidgetNavigationButtonBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView;

  /**
   * Holds the same RelativeLayout as rootView, taken by casting the root in bind.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvCount;

  public WidgetNavigationButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageView, @NonNull RelativeLayout root, @NonNull TextView textView,
      @NonNull TextView tvCount) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.root = root;
    this.textView = textView;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetNavigationButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetNavigationButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching here instead would make inflate
    // return parent rather than the layout root, and bind needs the root.
    View root = inflater.inflate(R.layout.widget_navigation_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetNavigationButtonBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.imageview;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.textview;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      return new WidgetNavigationButtonBinding((RelativeLayout) rootView, imageView, root, textView,
          tvCount);
    }
    // id still holds the lookup that failed, so the message names that id; with imageview and
    // textview present but tv_count absent, it names tv_count.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
