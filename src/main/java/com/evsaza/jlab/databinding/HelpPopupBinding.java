/*
 * Holds typed references to the views of the help popup layout, so callers don't look each one up
 * by id. Both inflate methods and a direct call to bind end in bind. bind finds the six required
 * children by id and builds one instance whose fields never change. If a child is missing, binding
 * stops with a NullPointerException that names that child's id.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.jlab.app.R;

/**
 * @see R.layout#help_popup
 */
public final class HelpPopupBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Top-level view of the layout. bind casts the view it is given to RelativeLayout, so the
   * layout's root must be one.
   */
  @NonNull
  public final android.widget.RelativeLayout rootView;

  @NonNull
  public final android.widget.ImageView ivHelp;

  @NonNull
  public final com.google.android.material.button.MaterialButton mbConfirm;

  @NonNull
  public final cn.zennelia.base.widget.MaxHeightScrollView scrollview;

  @NonNull
  public final android.widget.TextView tvContent;

  @NonNull
  public final android.widget.TextView tvLink;

  @NonNull
  public final android.widget.TextView tvTitle;

  public HelpPopupBinding(@NonNull android.widget.RelativeLayout rootView,
      @NonNull android.widget.ImageView ivHelp, @NonNull
      com.google.android.material.button.MaterialButton mbConfirm, @NonNull
      cn.zennelia.base.widget.MaxHeightScrollView scrollview, @NonNull android.widget.TextView tvContent,
      @NonNull android.widget.TextView tvLink, @NonNull android.widget.TextView tvTitle) {
    this.rootView = rootView;
    this.ivHelp = ivHelp;
    this.mbConfirm = mbConfirm;
    this.scrollview = scrollview;
    this.tvContent = tvContent;
    this.tvLink = tvLink;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public android.widget.RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the inflater give the root layout params
    // that fit the parent. The attach, if asked for, is done next as a separate step. parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.help_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpPopupBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labeled block to the error path. Because id always
    // holds the last id tried, the message names the first missing view. For example, if iv_help
    // is found but mb_confirm is not, the exception names mb_confirm.
    missingId: {
      id = R.id.iv_help;
      android.widget.ImageView ivHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivHelp == null) {
        break missingId;
      }

      id = R.id.mb_confirm;
      com.google.android.material.button.MaterialButton mbConfirm = ViewBindings.findChildViewById(rootView, id);
      if (mbConfirm == null) {
        break missingId;
      }

      id = R.id.scrollview;
      cn.zennelia.base.widget.MaxHeightScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.tv_content;
      android.widget.TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_link;
      android.widget.TextView tvLink = ViewBindings.findChildViewById(rootView, id);
      if (tvLink == null) {
        break missingId;
      }

      id = R.id.tv_title;
      android.widget.TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Runs only after all six lookups succeed. The cast throws ClassCastException if the root is
      // not a RelativeLayout.
      return new HelpPopupBinding((android.widget.RelativeLayout) rootView, ivHelp, mbConfirm,
          scrollview, tvContent, tvLink, tvTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
