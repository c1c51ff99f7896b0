/*
 * Holds the four text views of the popup_permission_never_ask_tip layout: a title, content, and
 * two action texts bound to tv_cancel and tv_set. inflate creates the tree and hands it to bind,
 * which resolves the views in order and throws on the first missing id.
 */
package cn.zennelia.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.R;

public final class PopupPermissionNeverAskTipBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvContent;

    /**
     * Bound to R.id.tv_set.
     */
    @NonNull
    public final TextView tvSet;

    @NonNull
    public final TextView tvTitle;

    public PopupPermissionNeverAskTipBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel,
            @NonNull TextView tvContent, @NonNull TextView tvSet, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.tvCancel = tvCancel;
        this.tvContent = tvContent;
        this.tvSet = tvSet;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static PopupPermissionNeverAskTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupPermissionNeverAskTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params. Attaching is done by addView below, so a null
        // parent with attachToParent true fails there.
        View root = inflater.inflate(R.layout.popup_permission_never_ask_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
            return bind(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupPermissionNeverAskTipBinding bind(@NonNull View rootView) {
        // Lookups run tv_cancel, tv_content, tv_set, then tv_title. If tv_set is absent, id is
        // still R.id.tv_set when the checks fall through, so that name appears in the error.
        int id = R.id.tv_cancel;
        TextView tvCancel = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvCancel != null) {
            id = R.id.tv_content;
            TextView tvContent = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvContent != null) {
                id = R.id.tv_set;
                TextView tvSet = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (tvSet != null) {
                    id = R.id.tv_title;
                    TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (tvTitle != null) {
                        // Requires the root to be a LinearLayout; otherwise the cast throws.
                        return new PopupPermissionNeverAskTipBinding((LinearLayout) rootView, tvCancel, tvContent, tvSet, tvTitle);
                    }
                }
            }
        }
        // Reached only when one of the four lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
