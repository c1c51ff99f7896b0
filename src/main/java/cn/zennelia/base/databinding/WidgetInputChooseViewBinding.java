/*
 * Wraps a widget_input_choose_view tree in final fields: an EditText, a FrameLayout, an arrow
 * image, a right-hand LinearLayout, two TextViews and a line view under a RelativeLayout root.
 * Both inflate overloads end in bind. bind checks each child in a fixed order, casts the root
 * midway, and builds the binding only when every lookup succeeds. The root fills both rootView and
 * ROOT.
 */
package cn.zennelia.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.R;

public final class WidgetInputChooseViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final FrameLayout flForClick;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayout llRight;

  /**
   * Holds the same object as rootView, since bind passes one cast root for both.
   */
  @NonNull
  public final RelativeLayout ROOT;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vLine;

  public WidgetInputChooseViewBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etContent, @NonNull FrameLayout flForClick, @NonNull ImageView ivArrow,
      @NonNull LinearLayout llRight, @NonNull RelativeLayout ROOT, @NonNull TextView tvRight,
      @NonNull TextView tvTitle, @NonNull View vLine) {
    this.rootView = rootView;
    this.etContent = etContent;
    this.flForClick = flForClick;
    this.ivArrow = ivArrow;
    this.llRight = llRight;
    this.ROOT = ROOT;
    this.tvRight = tvRight;
    this.tvTitle = tvTitle;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetInputChooseViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is left detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetInputChooseViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params; the separate addView attaches
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_input_choose_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetInputChooseViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.etContent;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.fl_for_click;
      FrameLayout flForClick = ViewBindings.findChildViewById(rootView, id);
      if (flForClick == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ll_right;
      LinearLayout llRight = ViewBindings.findChildViewById(rootView, id);
      if (llRight == null) {
        break missingId;
      }

      // The cast runs after the ll_right lookup and before tv_right. Missing etContent,
      // fl_for_click, iv_arrow or ll_right is reported by name, while a non-RelativeLayout root
      // that has those four throws ClassCastException.
      RelativeLayout ROOT = (RelativeLayout) rootView;

      id = R.id.tv_right;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      // This id is written tvTitle while its neighbours use underscores, so the layout must
      // declare exactly tvTitle for this check to pass.
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // ROOT fills both the rootView and ROOT parameters, so getRoot and the ROOT field return one
      // view.
      return new WidgetInputChooseViewBinding(ROOT, etContent, flForClick, ivArrow, llRight,
          ROOT, tvRight, tvTitle, vLine);
    }
    // id names the first failed lookup. For example, with tv_right and tvTitle both absent, only
    // the tv_right resource appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
