/*
 * Wraps one inflated widget_choose_view tree: a RelativeLayout root and seven typed child views,
 * held in final fields. Callers get an instance from one of the two inflate overloads, which both
 * end in bind, or by calling bind on a root they already hold. bind looks up each child by id in a
 * fixed order and calls the constructor only once every lookup has succeeded. Fields are assigned
 * once, so a binding always refers to the single tree it was built from, and ROOT and rootView
 * hold the same object.
 */
package cn.zennelia.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.R;
import cn.zennelia.base.widget.ClickableEditText;

public final class WidgetChooseViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Holds the same object as rootView, because bind passes the cast root into both constructor
   * slots.
   */
  @NonNull
  public final RelativeLayout ROOT;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivStart;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final ClickableEditText tvContent;

  @NonNull
  public final AppCompatTextView tvRight;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final View vLine;

  public WidgetChooseViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout ROOT, @NonNull ImageView ivArrow, @NonNull ImageView ivStart,
      @NonNull LinearLayout llContent, @NonNull ClickableEditText tvContent,
      @NonNull AppCompatTextView tvRight, @NonNull AppCompatTextView tvTitle, @NonNull View vLine) {
    this.rootView = rootView;
    this.ROOT = ROOT;
    this.ivArrow = ivArrow;
    this.ivStart = ivStart;
    this.llContent = llContent;
    this.tvContent = tvContent;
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
  public static WidgetChooseViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to build layout params for the root, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetChooseViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params because attachToRoot is false; attaching happens in the
    // explicit addView below. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.widget_choose_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetChooseViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException instead of the missing-view message.
      RelativeLayout ROOT = (RelativeLayout) rootView;

      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_start;
      ImageView ivStart = ViewBindings.findChildViewById(rootView, id);
      if (ivStart == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.tvContent;
      ClickableEditText tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvRight;
      AppCompatTextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      return new WidgetChooseViewBinding((RelativeLayout) rootView, ROOT, ivArrow, ivStart,
          llContent, tvContent, tvRight, tvTitle, vLine);
    }
    // id still holds the id of the check that failed. For example, if ivStart is absent, the
    // message names the resource ending in id/iv_start, and tvContent and the views after it are
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
