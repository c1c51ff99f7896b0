/*
 * Wraps a widget_infoinput tree in final fields: an EditText, a FrameLayout, an arrow image, a
 * right-hand LinearLayout, two TextViews and a line view, all under a RelativeLayout root. inflate
 * builds the tree and hands it to bind, and bind can also run on an existing root. bind checks the
 * children in a fixed order and stops at the first one missing. The root is stored twice, as
 * rootView and as ROOT.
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

public final class WidgetInfoinputBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final EditText etValue;

  @NonNull
  public final FrameLayout flForClick;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayout llRight;

  /**
   * Holds the same object as rootView, because bind passes one cast root for both parameters.
   */
  @NonNull
  public final RelativeLayout ROOT;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final View vLine;

  public WidgetInfoinputBinding(@NonNull RelativeLayout rootView, @NonNull EditText etValue,
      @NonNull FrameLayout flForClick, @NonNull ImageView ivArrow, @NonNull LinearLayout llRight,
      @NonNull RelativeLayout ROOT, @NonNull TextView tvName, @NonNull TextView tvRight,
      @NonNull View vLine) {
    this.rootView = rootView;
    this.etValue = etValue;
    this.flForClick = flForClick;
    this.ivArrow = ivArrow;
    this.llRight = llRight;
    this.ROOT = ROOT;
    this.tvName = tvName;
    this.tvRight = tvRight;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetInfoinputBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetInfoinputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps parent for layout params only; attachment is the
    // separate addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_infoinput, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetInfoinputBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.etValue;
      EditText etValue = ViewBindings.findChildViewById(rootView, id);
      if (etValue == null) {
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

      // The cast sits between the ll_right and tv_name lookups. A missing etValue therefore still
      // gives the missing-view message, while a root that is not a RelativeLayout but has the
      // first four children throws ClassCastException before tv_name is checked.
      RelativeLayout ROOT = (RelativeLayout) rootView;

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_right;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // ROOT fills both the rootView and ROOT slots, so getRoot and the ROOT field return the same
      // view.
      return new WidgetInfoinputBinding(ROOT, etValue, flForClick, ivArrow, llRight, ROOT,
          tvName, tvRight, vLine);
    }
    // id names the first failed lookup. For example, if fl_for_click and v_line are both absent,
    // the message names fl_for_click.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
