/*
 * Binds a minimal popup layout whose FrameLayout root holds a single TextView, tvName. bind
 * performs one lookup and either returns the binding or throws naming tv_name. Both inflate
 * overloads reach bind after inflating.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jlab.app.R;

public final class PopupOnlyContentBinding implements ViewBinding {

    @NonNull
    public final FrameLayout root;

    @NonNull
    public final TextView tvName;

    public PopupOnlyContentBinding(@NonNull FrameLayout root, @NonNull TextView tvName) {
        this.root = root;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static PopupOnlyContentBinding inflate(@NonNull LayoutInflater inflater) {
        // The root is inflated detached and without container layout params until something adds
        // it to a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupOnlyContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when supplied, only provides layout params; attaching is done by the addView
        // below, which fails on a null parent.
        View root = inflater.inflate(R.layout.popup_only_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupOnlyContentBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id, which is reported below.
        int id;
        missingId:
        {
            // tv_name is the only required child, so any missing-view exception from this binder
            // names it.
            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // Casting only after the lookup means a non-FrameLayout root throws ClassCastException
            // rather than the missing-view message.
            return new PopupOnlyContentBinding((FrameLayout) rootView, tvName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
