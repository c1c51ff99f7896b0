/*
 * Binds a list item layout whose RelativeLayout root holds a tag button, a photo, a loading
 * spinner and a device name text. The root is also exposed a second time under the container
 * field. bind resolves the four id-based children in sequence, throwing on the first one missing,
 * and builds the binding from them. Each inflate overload funnels into bind.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.widget.CommonShapeButton;

import com.github.ybq.android.spinkit.SpinKitView;
import com.jlab.app.R;

public final class NewdeviceParentListItemBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final CommonShapeButton csbTag;

    @NonNull
    public final ImageFilterView ifvPhoto;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final SpinKitView skvLoading;

    @NonNull
    public final TextView tvDeviceName;

    public NewdeviceParentListItemBinding(@NonNull RelativeLayout root, @NonNull CommonShapeButton csbTag, @NonNull ImageFilterView ifvPhoto, @NonNull RelativeLayout container, @NonNull SpinKitView skvLoading, @NonNull TextView tvDeviceName) {
        this.root = root;
        this.csbTag = csbTag;
        this.ifvPhoto = ifvPhoto;
        this.container = container;
        this.skvLoading = skvLoading;
        this.tvDeviceName = tvDeviceName;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static NewdeviceParentListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NewdeviceParentListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params for the root without attaching it. The addView below
        // attaches it and requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.newdevice_parent_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewdeviceParentListItemBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id, which is reported below.
        int id;
        missingId:
        {
            // The four lookups run in this order, so with csb_tag and tv_device_name both absent
            // the message names csb_tag.
            id = R.id.csb_tag;
            CommonShapeButton csbTag = ViewBindings.findChildViewById(rootView, id);
            if (csbTag == null) {
                break missingId;
            }

            id = R.id.ifv_photo;
            ImageFilterView ifvPhoto = ViewBindings.findChildViewById(rootView, id);
            if (ifvPhoto == null) {
                break missingId;
            }

            // The container is the root view itself.
            RelativeLayout container = (RelativeLayout)rootView;

            // No id is assigned for the container because it needs no lookup. id still holds
            // ifv_photo's value, but no break can occur until this reassignment.
            id = R.id.skv_loading;
            SpinKitView skvLoading = ViewBindings.findChildViewById(rootView, id);
            if (skvLoading == null) {
                break missingId;
            }

            id = R.id.tv_device_name;
            TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceName == null) {
                break missingId;
            }

            // Root and container receive the same object, so getRoot() and container return one
            // view, and anything set on either applies to both.
            return new NewdeviceParentListItemBinding((RelativeLayout) rootView, csbTag, ifvPhoto, container, skvLoading, tvDeviceName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
