/*
 * Binds a popup layout whose LinearLayout root holds an EditText for an email address, a close
 * image and a confirm button. bind resolves these three children by id in a fixed order and builds
 * the binding only when all exist. Otherwise it throws, naming the first id not found. Both
 * inflate overloads route through bind.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class PopupEmail4KiaviyoBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final EditText etEmail;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final MaterialButton tvConfirm;

    public PopupEmail4KiaviyoBinding(@NonNull LinearLayout root, @NonNull EditText etEmail, @NonNull ImageView ivClose, @NonNull MaterialButton tvConfirm) {
        this.root = root;
        this.etEmail = etEmail;
        this.ivClose = ivClose;
        this.tvConfirm = tvConfirm;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static PopupEmail4KiaviyoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupEmail4KiaviyoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent gives the root its layout params without attaching it; the addView below
        // attaches, and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.popup_email_4_kiaviyo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupEmail4KiaviyoBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id, which is reported below.
        int id;
        missingId:
        {
            // Checked in the order et_email, iv_close, tv_confirm; with several absent, the
            // earliest in this order is the one reported.
            id = R.id.et_email;
            EditText etEmail = ViewBindings.findChildViewById(rootView, id);
            if (etEmail == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.tv_confirm;
            // tvConfirm is typed as MaterialButton despite its prefix, so the view with id
            // tv_confirm must be a MaterialButton or this assignment fails with
            // ClassCastException.
            MaterialButton tvConfirm = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirm == null) {
                break missingId;
            }

            // The root is android.widget.LinearLayout rather than the compat class, so a layout
            // whose root is another type throws ClassCastException here.
            return new PopupEmail4KiaviyoBinding((LinearLayout) rootView, etEmail, ivClose, tvConfirm);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
