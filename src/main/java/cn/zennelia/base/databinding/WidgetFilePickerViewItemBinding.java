/*
 * Binds a widget_file_picker_view_item tree to typed final fields: a RelativeLayout root holding
 * two ImageViews and a file-name TextView. Both inflate overloads build the tree and pass it to
 * bind. bind looks up the three children in order and throws on the first one that is absent.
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

public final class WidgetFilePickerViewItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final TextView tvFileName;

  public WidgetFilePickerViewItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivIcon, @NonNull ImageView ivDelete, @NonNull TextView tvFileName) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivDelete = ivDelete;
    this.tvFileName = tvFileName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetFilePickerViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached item with no parent, so the root gets no container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetFilePickerViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater only uses parent for layout params; the addView below
    // does the attaching, and it requires a non-null parent.
    View root = inflater.inflate(R.layout.widget_file_picker_view_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetFilePickerViewItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // ivIcon is filled from the view with id iv_, so a layout whose icon uses another id fails
      // at this first check.
      id = R.id.iv_;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.tv_file_name;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      // The cast follows every lookup, so a missing child is reported before a root of the wrong
      // type throws ClassCastException.
      return new WidgetFilePickerViewItemBinding((RelativeLayout) rootView, ivIcon, ivDelete,
          tvFileName);
    }
    // If only tv_file_name is missing, both images have already resolved and the message names the
    // tv_file_name resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
