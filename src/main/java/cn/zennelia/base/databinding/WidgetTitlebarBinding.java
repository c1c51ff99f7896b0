/*
 * Binds the title bar layout, whose root is a LinearLayout, to typed fields for ten required
 * children plus the root itself. Callers inflate through either inflate overload or pass an
 * existing view to bind; both paths end in bind. bind checks each child in a fixed order and
 * throws with the name of the first missing id. The fields use specific types, among them a
 * CheckBox, a MaterialButton and the project's CustomMarqueeTextView. The layout must therefore
 * declare views of these types, or the assignments from findChildViewById fail with a
 * ClassCastException.
 */
package cn.zennelia.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import cn.zennelia.base.widget.CustomMarqueeTextView;

import com.google.android.material.button.MaterialButton;

public final class WidgetTitlebarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox cbRight;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlContainer;

  /**
   * Same LinearLayout as rootView; the cast in bind sits after rl_container's lookup, so a wrong
   * root type surfaces only once the first five children were found.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final View statusBar;

  @NonNull
  public final CustomMarqueeTextView tvCenter;

  @NonNull
  public final TextView tvLeft;

  /**
   * tv_right must be a MaterialButton or a subclass, since bind assigns the lookup result straight
   * to this type.
   */
  @NonNull
  public final MaterialButton tvRight;

  @NonNull
  public final View vBottomShape;

  public WidgetTitlebarBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbRight,
      @NonNull ImageView ivLeft, @NonNull ImageView ivRight, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout rlContainer, @NonNull LinearLayout root, @NonNull View statusBar,
      @NonNull CustomMarqueeTextView tvCenter, @NonNull TextView tvLeft,
      @NonNull MaterialButton tvRight, @NonNull View vBottomShape) {
    this.rootView = rootView;
    this.cbRight = cbRight;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.progressBar = progressBar;
    this.rlContainer = rlContainer;
    this.root = root;
    this.statusBar = statusBar;
    this.tvCenter = tvCenter;
    this.tvLeft = tvLeft;
    this.tvRight = tvRight;
    this.vBottomShape = vBottomShape;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetTitlebarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTitlebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns the layout root, which bind needs; parent still supplies
    // layout params, and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_titlebar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTitlebarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.cb_right;
      CheckBox cbRight = ViewBindings.findChildViewById(rootView, id);
      if (cbRight == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rl_container;
      RelativeLayout rlContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      LinearLayout root = (LinearLayout) rootView;

      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tv_center;
      CustomMarqueeTextView tvCenter = ViewBindings.findChildViewById(rootView, id);
      if (tvCenter == null) {
        break missingId;
      }

      id = R.id.tv_left;
      TextView tvLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tv_right;
      MaterialButton tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.v_bottom_shape;
      View vBottomShape = ViewBindings.findChildViewById(rootView, id);
      if (vBottomShape == null) {
        break missingId;
      }

      return new WidgetTitlebarBinding((LinearLayout) rootView, cbRight, ivLeft, ivRight,
          progressBar, rlContainer, root, statusBar, tvCenter, tvLeft, tvRight, vBottomShape);
    }
    // Only reached through a break; id holds whichever lookup failed first in the order above, so
    // cb_right present but iv_left absent puts iv_left's resource name into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
