/*
 * Binds a widget_inline_loading_view tree: a RelativeLayout root, a ProgressBar, and an
 * empty-state group made of a LinearLayout, an ImageView and a TextView. The inflate overloads
 * pass the new tree to bind. bind resolves the children in order and builds the binding with the
 * root placed in both rootView and ROOT.
 */
package cn.zennelia.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.R;

public final class WidgetInlineLoadingViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Same object as rootView; bind supplies the cast root for both fields.
   */
  @NonNull
  public final RelativeLayout ROOT;

  @NonNull
  public final TextView tvEmpty;

  public WidgetInlineLoadingViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivEmpty, @NonNull LinearLayout llEmpty,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout ROOT, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.ivEmpty = ivEmpty;
    this.llEmpty = llEmpty;
    this.progressBar = progressBar;
    this.ROOT = ROOT;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetInlineLoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
    // A parentless inflate leaves the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetInlineLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout params here; the addView below attaches, and it requires parent to
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_inline_loading_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetInlineLoadingViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_empty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.llEmpty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast follows the progressBar lookup and precedes tv_empty, so a missing iv_empty,
      // llEmpty or progressBar is reported first. A wrong root type with those three present
      // throws ClassCastException before tv_empty is checked.
      RelativeLayout ROOT = (RelativeLayout) rootView;

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // ROOT is passed twice, once as rootView and once as ROOT.
      return new WidgetInlineLoadingViewBinding(ROOT, ivEmpty, llEmpty, progressBar, ROOT,
          tvEmpty);
    }
    // The message uses the id of the check that broke out; with only tv_empty missing, it names
    // the tv_empty resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
