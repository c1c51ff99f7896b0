/*
 * Binds the sendemail_activity layout, resolving four AppCompatEditText fields, two
 * MaterialButtons and a TitleBar once into public final fields. The one-argument inflate passes no
 * parent, while the three-argument one may attach the result to a parent. Both end in bind, which
 * is also the entry point for a tree inflated elsewhere. bind checks children in declaration order
 * and gives up at the first absent one, so the binding is built only when all seven were found.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.TitleBar;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class SendemailActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatEditText aetEmail;

  @NonNull
  public final AppCompatEditText aetFirstName;

  @NonNull
  public final AppCompatEditText aetLastName;

  @NonNull
  public final AppCompatEditText aetMessage;

  @NonNull
  public final MaterialButton mbRequestType;

  @NonNull
  public final MaterialButton mbSend;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Stores the references as given without checking them; bind is the path that ensures each one
   * was actually found.
   */
  public SendemailActivityBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatEditText aetEmail, @NonNull AppCompatEditText aetFirstName,
      @NonNull AppCompatEditText aetLastName, @NonNull AppCompatEditText aetMessage,
      @NonNull MaterialButton mbRequestType, @NonNull MaterialButton mbSend,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.aetEmail = aetEmail;
    this.aetFirstName = aetFirstName;
    this.aetLastName = aetLastName;
    this.aetMessage = aetMessage;
    this.mbRequestType = mbRequestType;
    this.mbSend = mbSend;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static SendemailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SendemailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root pointing at the layout's top LinearLayoutCompat
    // instead of the parent. When attachToParent is true, parent must be non-null because addView
    // is then called on it.
    View root = inflater.inflate(R.layout.sendemail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SendemailActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.aet_email;
      // The lookup result is assigned to its declared type, so a child with a matching id but
      // another view class fails with ClassCastException rather than the missing-view exception.
      AppCompatEditText aetEmail = ViewBindings.findChildViewById(rootView, id);
      if (aetEmail == null) {
        break missingId;
      }

      id = R.id.aet_first_name;
      AppCompatEditText aetFirstName = ViewBindings.findChildViewById(rootView, id);
      if (aetFirstName == null) {
        break missingId;
      }

      id = R.id.aet_last_name;
      AppCompatEditText aetLastName = ViewBindings.findChildViewById(rootView, id);
      if (aetLastName == null) {
        break missingId;
      }

      id = R.id.aet_message;
      AppCompatEditText aetMessage = ViewBindings.findChildViewById(rootView, id);
      if (aetMessage == null) {
        break missingId;
      }

      id = R.id.mb_request_type;
      MaterialButton mbRequestType = ViewBindings.findChildViewById(rootView, id);
      if (mbRequestType == null) {
        break missingId;
      }

      id = R.id.mb_send;
      MaterialButton mbSend = ViewBindings.findChildViewById(rootView, id);
      if (mbSend == null) {
        break missingId;
      }

      // titleBar is the last lookup. If it and an earlier child such as aet_message are both
      // missing, the exception names aet_message, because the break happens there first.
      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root cast works like the child assignments: a rootView that is not a
      // LinearLayoutCompat throws ClassCastException even after all seven children were found.
      return new SendemailActivityBinding((LinearLayoutCompat) rootView, aetEmail, aetFirstName,
          aetLastName, aetMessage, mbRequestType, mbSend, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
