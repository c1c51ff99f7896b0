/*
 * Binds a widget_input_layout tree, a RelativeLayout root with seven typed children, to final
 * fields. The children are an EditText, a FrameLayout, an ImageView, a nested RelativeLayout and
 * three TextViews. The inflate overloads create the tree and call bind, which resolves every child
 * in order and throws on the first absent one. Unlike the other root-twice bindings, this one
 * stores the root only as rootView.
 */
package cn.zennelia.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.R;

public final class WidgetInputLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final FrameLayout fl4Click;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final RelativeLayout rlEtContainer;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvTitle;

  /**
   * The constructor only stores references. bind is the path that guarantees every view comes from
   * the same tree and that none is missing.
   */
  public WidgetInputLayoutBinding(@NonNull RelativeLayout rootView, @NonNull EditText etContent,
      @NonNull FrameLayout fl4Click, @NonNull ImageView ivRight,
      @NonNull RelativeLayout rlEtContainer, @NonNull TextView tvError, @NonNull TextView tvRight,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etContent = etContent;
    this.fl4Click = fl4Click;
    this.ivRight = ivRight;
    this.rlEtContainer = rlEtContainer;
    this.tvError = tvError;
    this.tvRight = tvRight;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent gives the root no container-derived layout params and leaves it
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed for layout params only; attaching is the separate addView, which fails when
    // parent is null and attachToParent is true.
    View root = inflater.inflate(R.layout.widget_input_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetInputLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.etContent;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.fl4Click;
      FrameLayout fl4Click = ViewBindings.findChildViewById(rootView, id);
      if (fl4Click == null) {
        break missingId;
      }

      id = R.id.ivRight;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.rlEtContainer;
      // rlEtContainer is a RelativeLayout found below the root, distinct from rootView itself.
      RelativeLayout rlEtContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlEtContainer == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvRight;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast is last, so every child is checked before a wrong root type can throw
      // ClassCastException.
      return new WidgetInputLayoutBinding((RelativeLayout) rootView, etContent, fl4Click, ivRight,
          rlEtContainer, tvError, tvRight, tvTitle);
    }
    // id holds the failing check. For example, a layout without tvError reports the tvError
    // resource, and tvRight and tvTitle are not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
