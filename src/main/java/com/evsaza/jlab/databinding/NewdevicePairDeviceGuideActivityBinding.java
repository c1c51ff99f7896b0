/*
 * Gives typed access to an inflated screen layout whose root is a LinearLayoutCompat holding a
 * RecyclerView and a TitleBar. Both inflate methods hand the new root to bind, which resolves each
 * child by id and builds the instance, so every construction path goes through the same checks.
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

public final class NewdevicePairDeviceGuideActivityBinding implements ViewBinding {

    @NonNull
    public final LinearLayoutCompat root;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TitleBar titleBar;

    public NewdevicePairDeviceGuideActivityBinding(@NonNull LinearLayoutCompat root, @NonNull RecyclerView recyclerView, @NonNull TitleBar titleBar) {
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
    public static NewdevicePairDeviceGuideActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NewdevicePairDeviceGuideActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout params for the root here. Attaching is left
        // to the explicit addView below, so passing attachToParent true with a null parent fails
        // at that call.
        View root = inflater.inflate(R.layout.newdevice_pair_device_guide_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewdevicePairDeviceGuideActivityBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id, which is reported below.
        int id;
        missingId:
        {
            // Children are checked in this order, so when both are absent the exception names
            // recyclerView, not titleBar.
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

            // The cast assumes the layout root is a LinearLayoutCompat; any other root type fails
            // here with a ClassCastException rather than the missing-view message.
            return new NewdevicePairDeviceGuideActivityBinding((LinearLayoutCompat)rootView, recyclerView, titleBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
