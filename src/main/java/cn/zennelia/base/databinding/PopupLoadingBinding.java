/*
 * Holds the progress bar and text view of the popup_loading layout. inflate builds the tree and
 * bind resolves both views by id, throwing if either is missing.
 */
package cn.zennelia.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.R;

public final class PopupLoadingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ProgressBar progressWheel;

    @NonNull
    public final TextView tvContent;

    public PopupLoadingBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progressWheel,
            @NonNull TextView tvContent) {
        this.rootView = rootView;
        this.progressWheel = progressWheel;
        this.tvContent = tvContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static PopupLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent container and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params; attachToParent true needs a non-null parent for
        // addView.
        View root = inflater.inflate(R.layout.popup_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
            return bind(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupLoadingBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress: if progress_wheel is missing, the error names it and
        // tv_content is not searched.
        int id = R.id.progress_wheel;
        ProgressBar progressWheel = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
        if (progressWheel != null) {
            id = R.id.tv_content;
            TextView tvContent = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvContent != null) {
                // The root is cast to LinearLayout, which fails with ClassCastException for any
                // other root type.
                return new PopupLoadingBinding((LinearLayout) rootView, progressWheel, tvContent);
            }
        }
        // The message text is built from the resource name of the failed id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
