/*
 * Binds a popup layout whose LinearLayout root holds a dismiss image, an update button, and
 * content and title texts. bind looks up the four children by id in a fixed order. It returns a
 * binding only when each is found and otherwise throws with the first missing id's resource name.
 * Both inflate overloads end in bind, so the checks are the same whether the view was just
 * inflated or already existed.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;

public final class PopupOtaUpdateTipBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ImageView ivDismiss;

    @NonNull
    public final MaterialButton mbUpdate;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvTitle;

    public PopupOtaUpdateTipBinding(@NonNull LinearLayout root, @NonNull ImageView ivDismiss, @NonNull MaterialButton mbUpdate, @NonNull TextView tvContent, @NonNull TextView tvTitle) {
        this.root = root;
        this.ivDismiss = ivDismiss;
        this.mbUpdate = mbUpdate;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static PopupOtaUpdateTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupOtaUpdateTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent lends its layout params to the root while attachToRoot stays false. The
        // addView below then attaches the root and requires a non-null parent if attachToParent is
        // true.
        View root = inflater.inflate(R.layout.popup_ota_update_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupOtaUpdateTipBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id, which is reported below.
        int id;
        missingId:
        {
            // The order of lookups decides the report: with iv_dismiss present but mb_update and
            // tv_title both missing, the message names mb_update.
            id = R.id.iv_dismiss;
            ImageView ivDismiss = ViewBindings.findChildViewById(rootView, id);
            if (ivDismiss == null) {
                break missingId;
            }

            id = R.id.mb_update;
            // mb_update must be a MaterialButton in the layout, or this assignment throws
            // ClassCastException instead of the missing-view error.
            MaterialButton mbUpdate = ViewBindings.findChildViewById(rootView, id);
            if (mbUpdate == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            // tv_title is the last check, so it is reported only when the other three children are
            // all present.
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root is cast to android.widget.LinearLayout after all four children are found; a
            // root of another type fails here with ClassCastException.
            return new PopupOtaUpdateTipBinding((LinearLayout) rootView, ivDismiss, mbUpdate, tvContent,
                    tvTitle);
        }
        // Reached only by a break, so id is the first failed lookup; getResourceName expands it to
        // its full resource name before the exception is thrown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
