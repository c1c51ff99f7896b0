/*
 * Wraps one video_guide_step_list_item row: a LinearLayout root with a content TextView and a
 * sequence TextView. inflate builds the row and passes it to bind. bind finds both text views by
 * id and throws a NullPointerException naming the first absent one; on success the references are
 * held in final fields.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jlab.app.R;

public final class VideoGuideStepListItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * From R.id.tv_content; sequence comes from R.id.tv_sequence.
   */
  @NonNull
  public final TextView content;

  @NonNull
  public final TextView sequence;

  public VideoGuideStepListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView content,
      @NonNull TextView sequence) {
    this.rootView = rootView;
    this.content = content;
    this.sequence = sequence;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoGuideStepListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoGuideStepListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; a given parent only supplies layout parameters, and
    // addView below attaches if asked.
    View root = inflater.inflate(R.layout.video_guide_step_list_item, parent, false);
    // Precondition: a null parent with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoGuideStepListItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.tv_content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.tv_sequence;
      TextView sequence = ViewBindings.findChildViewById(rootView, id);
      if (sequence == null) {
        break missingId;
      }

      // The row root must be a LinearLayout; another class throws ClassCastException here.
      return new VideoGuideStepListItemBinding((LinearLayout) rootView, content, sequence);
    }
    // If tv_content is found but tv_sequence is missing, id is R.id.tv_sequence and the message
    // ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
