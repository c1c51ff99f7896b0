/*
 * Holds the views of the dialog_tip_confirm layout for direct access. inflate creates the tree and
 * bind resolves six child views by id in order, stopping with an exception at the first missing
 * one. The root must be a LinearLayout.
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
import cn.zennelia.base.widget.CommonShapeButton;

public final class DialogTipConfirmBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Bound to R.id.tv_cancel and cast to CommonShapeButton; btnConfirm uses R.id.tv_confirm the
     * same way.
     */
    @NonNull
    public final CommonShapeButton btnCancel;

    @NonNull
    public final CommonShapeButton btnConfirm;

    /**
     * Bound to R.id.tv_message.
     */
    @NonNull
    public final TextView tvMsg;

    @NonNull
    public final TextView tvTitle;

    /**
     * Plain View fields bound to R.id.v_head_line and R.id.v_line with no cast, so any view type
     * is accepted there.
     */
    @NonNull
    public final View vHeadLine;

    @NonNull
    public final View vLine;

    public DialogTipConfirmBinding(@NonNull LinearLayout rootView, @NonNull CommonShapeButton btnCancel,
            @NonNull CommonShapeButton btnConfirm, @NonNull TextView tvMsg, @NonNull TextView tvTitle,
            @NonNull View vHeadLine, @NonNull View vLine) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.tvMsg = tvMsg;
        this.tvTitle = tvTitle;
        this.vHeadLine = vHeadLine;
        this.vLine = vLine;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogTipConfirmBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTipConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout params only; addView below attaches when asked, which needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.dialog_tip_confirm, parent, false);
        if (attachToParent) {
            parent.addView(root);
            return bind(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogTipConfirmBinding bind(@NonNull View rootView) {
        // Each failed lookup leaves id at that view's id. For example, a missing tv_message puts
        // R.id.tv_message in the message, and tv_title is never looked up.
        int id = R.id.tv_cancel;
        CommonShapeButton btnCancel = (CommonShapeButton) ViewBindings.findChildViewById(rootView, id);
        if (btnCancel != null) {
            id = R.id.tv_confirm;
            CommonShapeButton btnConfirm = (CommonShapeButton) ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm != null) {
                id = R.id.tv_message;
                TextView tvMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (tvMsg != null) {
                    id = R.id.tv_title;
                    TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (tvTitle != null) {
                        id = R.id.v_head_line;
                        View vHeadLine = ViewBindings.findChildViewById(rootView, id);
                        if (vHeadLine != null) {
                            id = R.id.v_line;
                            View vLine = ViewBindings.findChildViewById(rootView, id);
                            if (vLine != null) {
                                // Throws ClassCastException if the root of the layout is not a
                                // LinearLayout.
                                return new DialogTipConfirmBinding((LinearLayout) rootView, btnCancel, btnConfirm, tvMsg, tvTitle, vHeadLine, vLine);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName converts the id kept in id into a readable name for the error text.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
