/*
 * Binds a screen layout whose LinearLayoutCompat root contains one FrameLayout, flContainer, which
 * is the only child this binding resolves. Both inflate overloads delegate to bind, which either
 * returns a complete binding or throws naming the missing id.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jlab.app.R;

public final class NewdeviceParentActivityBinding implements ViewBinding {

    @NonNull
    public final LinearLayoutCompat root;

    @NonNull
    public final FrameLayout flContainer;

    public NewdeviceParentActivityBinding(@NonNull LinearLayoutCompat root, @NonNull FrameLayout flContainer) {
        this.root = root;
        this.flContainer = flContainer;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return root;
    }

    @NonNull
    public static NewdeviceParentActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NewdeviceParentActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only lends layout params here; attachment happens in the addView below, which
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.newdevice_parent_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewdeviceParentActivityBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id, which is reported below.
        int id;
        missingId:
        {
            // With a single required child there is one failure case: if fl_container is absent,
            // the message always names it.
            id = R.id.fl_container;
            FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
            if (flContainer == null) {
                break missingId;
            }

            // The root is cast to LinearLayoutCompat only after the lookup succeeds, so a wrong
            // root type surfaces as ClassCastException, not a missing-view error.
            return new NewdeviceParentActivityBinding((LinearLayoutCompat) rootView, flContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
