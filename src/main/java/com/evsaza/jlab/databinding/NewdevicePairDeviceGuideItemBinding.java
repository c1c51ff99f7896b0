/*
 * Binds a list item layout whose LinearLayoutCompat root holds a title, a serial number, an image,
 * a collapse icon, and an ExpandableLayout wrapping a detail text. A row can then be filled
 * through fields rather than repeated lookups. bind resolves seven ids in a fixed sequence and
 * returns a binding only when all of them are present. Otherwise it stops at the first gap and
 * throws with that id's resource name. Each inflate overload ends in bind, so inflated and
 * pre-existing views get identical checks.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jlab.app.R;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class NewdevicePairDeviceGuideItemBinding implements ViewBinding {

    @NonNull
    public final LinearLayoutCompat root;

    @NonNull
    public final ExpandableLayout elDetailContainer;

    @NonNull
    public final ImageView ivCollapse;

    @NonNull
    public final ImageView ivImage;

    @NonNull
    public final LinearLayoutCompat llContainer;

    @NonNull
    public final TextView tvDetail;

    @NonNull
    public final TextView tvSerialNumber;

    @NonNull
    public final TextView tvTitle;

    public NewdevicePairDeviceGuideItemBinding(@NonNull LinearLayoutCompat root, @NonNull ExpandableLayout elDetailContainer, @NonNull ImageView ivCollapse, @NonNull ImageView ivImage, @NonNull LinearLayoutCompat llContainer, @NonNull TextView tvDetail, @NonNull TextView tvSerialNumber, @NonNull TextView tvTitle) {
        this.root = root;
        this.elDetailContainer = elDetailContainer;
        this.ivCollapse = ivCollapse;
        this.ivImage = ivImage;
        this.llContainer = llContainer;
        this.tvDetail = tvDetail;
        this.tvSerialNumber = tvSerialNumber;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return root;
    }

    @NonNull
    public static NewdevicePairDeviceGuideItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no layout params from a container, so its width and height
        // take effect only once something adds it to one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NewdevicePairDeviceGuideItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent while passing false keeps the parent's layout params for
        // the root without attaching it. The addView below does the attaching and needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.newdevice_pair_device_guide_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewdevicePairDeviceGuideItemBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id, which is reported below.
        int id;
        missingId:
        {
            // Lookups run in declared order, so if iv_image and tv_title were both absent, the
            // thrown message would name iv_image because it is checked first.
            id = R.id.el_detail_container;
            ExpandableLayout elDetailContainer = ViewBindings.findChildViewById(rootView, id);
            if (elDetailContainer == null) {
                break missingId;
            }

            id = R.id.iv_collapse;
            ImageView ivCollapse = ViewBindings.findChildViewById(rootView, id);
            if (ivCollapse == null) {
                break missingId;
            }

            id = R.id.iv_image;
            ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage == null) {
                break missingId;
            }

            // ll_container is a separate descendant with its own id, not the root, even though
            // both are LinearLayoutCompat.
            id = R.id.ll_container;
            LinearLayoutCompat llContainer = ViewBindings.findChildViewById(rootView, id);
            if (llContainer == null) {
                break missingId;
            }

            id = R.id.tv_detail;
            TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
            if (tvDetail == null) {
                break missingId;
            }

            id = R.id.tv_serial_number;
            TextView tvSerialNumber = ViewBindings.findChildViewById(rootView, id);
            if (tvSerialNumber == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // A root of any type other than LinearLayoutCompat throws ClassCastException here,
            // after all seven lookups have already succeeded.
            return new NewdevicePairDeviceGuideItemBinding((LinearLayoutCompat) rootView, elDetailContainer, ivCollapse, ivImage, llContainer, tvDetail, tvSerialNumber, tvTitle);
        }
        // Only reached through a break, so id holds the first lookup that returned null.
        // getResourceName turns that int into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
