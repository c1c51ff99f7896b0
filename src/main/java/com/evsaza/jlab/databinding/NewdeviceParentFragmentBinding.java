/*
 * Binds a layout with a LinearLayoutCompat root holding a RecyclerView and a TitleBar, the same
 * child set as the pair-guide activity binding but inflated from a different layout resource.
 * Callers either inflate through one of the two overloads or pass an existing view to bind. In
 * both cases bind resolves the children before any instance exists.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.TitleBar;

import com.jlab.app.R;

public final class NewdeviceParentFragmentBinding implements ViewBinding {

    @NonNull
    public final LinearLayoutCompat root;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TitleBar titleBar;

    public NewdeviceParentFragmentBinding(@NonNull LinearLayoutCompat root, @NonNull RecyclerView recyclerView, @NonNull TitleBar titleBar) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return root;
    }

    @NonNull
    public static NewdeviceParentFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload: no parent and no attachment. The returned root is detached and
        // carries no container layout params yet.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NewdeviceParentFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent while forcing attachToRoot false lets its layout params apply to the
        // root. The optional addView below then attaches it, so attachToParent true requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.newdevice_parent_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewdeviceParentFragmentBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id, which is reported below.
        int id;
        missingId:
        {
            // Order matters only for reporting: a layout missing both children fails on
            // recyclerView.
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // The root must be a LinearLayoutCompat or this cast throws ClassCastException once
            // both children have been found.
            return new NewdeviceParentFragmentBinding((LinearLayoutCompat)rootView, recyclerView, titleBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
