/*
 * Binds the left-right text widget layout to typed view fields. Both inflate overloads inflate the
 * layout and end in bind, or a caller can pass an already inflated view to bind directly. bind
 * looks up each required child by id in a fixed order. It then either returns a binding holding
 * every view or throws naming the first id it could not find. All fields are final and set once in
 * the constructor, so a binding always refers to views of a single inflated tree.
 */
package cn.zennelia.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.R;

public final class WidgetLeftRightTextViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  /**
   * Same object as rootView; bind fills both from the one root view it receives.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vLine4Arrow;

  @NonNull
  public final View vLine4Content;

  public WidgetLeftRightTextViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivArrow,
      @NonNull LinearLayout root, @NonNull TextView tvContent, @NonNull TextView tvTitle,
      @NonNull View vLine4Arrow, @NonNull View vLine4Content) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.root = root;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
    this.vLine4Arrow = vLine4Arrow;
    this.vLine4Content = vLine4Content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetLeftRightTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetLeftRightTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from the root's layout attributes,
    // while false keeps the returned view the layout root so bind gets it; when attachToParent is
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.widget_left_right_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetLeftRightTextViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout; this runs only after ivArrow
      // was found, so a missing ivArrow is reported before a wrong root type.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_line_4_arrow;
      View vLine4Arrow = ViewBindings.findChildViewById(rootView, id);
      if (vLine4Arrow == null) {
        break missingId;
      }

      id = R.id.v_line_4_content;
      View vLine4Content = ViewBindings.findChildViewById(rootView, id);
      if (vLine4Content == null) {
        break missingId;
      }

      return new WidgetLeftRightTextViewBinding((LinearLayout) rootView, ivArrow, root, tvContent,
          tvTitle, vLine4Arrow, vLine4Content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
