/*
 * Holds direct references to the views of the confirm_popup layout, whose root must be a
 * LinearLayout. inflate builds the view tree and passes it to bind. bind looks up twelve child
 * views by id in a fixed order and throws at the first one absent. Callers reach each view through
 * the public final fields and the root through getRoot.
 */
package cn.zennelia.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.zennelia.base.R;

import com.google.android.material.button.MaterialButton;

public final class ConfirmPopupBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Guideline glHorizontal;

    @NonNull
    public final Guideline glVertical;

    /**
     * Bound to R.id.iv_center_logo.
     */
    @NonNull
    public final ImageView ivCenter;

    /**
     * Bound to R.id.iv_dismiss.
     */
    @NonNull
    public final ImageView ivcancel;

    /**
     * Bound to R.id.iv_right_icon.
     */
    @NonNull
    public final ImageView ivRight;

    /**
     * Bound to R.id.ll_action and cast to ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout actionLayout;

    @NonNull
    public final RelativeLayout rlHeader;

    /**
     * Bound to R.id.space_vertical.
     */
    @NonNull
    public final Space spaceV;

    /**
     * A MaterialButton bound to R.id.tv_cancel; tvConfirm below uses R.id.tv_confirm the same way.
     */
    @NonNull
    public final MaterialButton tvCancel;

    @NonNull
    public final MaterialButton tvConfirm;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final AppCompatTextView tvTitle;

    /**
     * Stores the views as given with no checks; bind is what ensures none of them is null.
     */
    public ConfirmPopupBinding(@NonNull LinearLayout rootView, @NonNull Guideline glHorizontal,
            @NonNull Guideline glVertical, @NonNull ImageView ivCenter, @NonNull ImageView ivcancel,
            @NonNull ImageView ivRight, @NonNull ConstraintLayout actionLayout, @NonNull RelativeLayout rlHeader,
            @NonNull Space spaceV, @NonNull MaterialButton tvCancel, @NonNull MaterialButton tvConfirm,
            @NonNull TextView tvContent, @NonNull AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.glHorizontal = glHorizontal;
        this.glVertical = glVertical;
        this.ivCenter = ivCenter;
        this.ivcancel = ivcancel;
        this.ivRight = ivRight;
        this.actionLayout = actionLayout;
        this.rlHeader = rlHeader;
        this.spaceV = spaceV;
        this.tvCancel = tvCancel;
        this.tvConfirm = tvConfirm;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same LinearLayout passed to the constructor, typed more narrowly than the
        // View that ViewBinding declares.
        return this.rootView;
    }

    @NonNull
    public static ConfirmPopupBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConfirmPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so layout params are generated from it. Attaching is done
        // separately below, so attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.confirm_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
            return bind(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConfirmPopupBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so when a lookup returns null the exception
        // names that view. For example, if tv_confirm is absent the chain stops with id =
        // R.id.tv_confirm, and tv_content and tv_title are never searched.
        int id = R.id.gl_horizontal;
        Guideline glHorizontal = (Guideline) ViewBindings.findChildViewById(rootView, id);
        if (glHorizontal != null) {
            id = R.id.gl_vertical;
            Guideline glVertical = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (glVertical != null) {
                id = R.id.iv_center_logo;
                ImageView ivCenter = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (ivCenter != null) {
                    id = R.id.iv_dismiss;
                    ImageView ivcancel = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (ivcancel != null) {
                        id = R.id.iv_right_icon;
                        ImageView ivRight = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (ivRight != null) {
                            id = R.id.ll_action;
                            ConstraintLayout actionLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                            if (actionLayout != null) {
                                id = R.id.rl_header;
                                RelativeLayout rlHeader = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                if (rlHeader != null) {
                                    id = R.id.space_vertical;
                                    Space spaceV = (Space) ViewBindings.findChildViewById(rootView, id);
                                    if (spaceV != null) {
                                        id = R.id.tv_cancel;
                                        MaterialButton tvCancel = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                        if (tvCancel != null) {
                                            id = R.id.tv_confirm;
                                            MaterialButton tvConfirm = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                            if (tvConfirm != null) {
                                                id = R.id.tv_content;
                                                TextView tvContent = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (tvContent != null) {
                                                    id = R.id.tv_title;
                                                    AppCompatTextView tvTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (tvTitle != null) {
                                                        // Casting rootView to LinearLayout throws
                                                        // ClassCastException if the layout's root is of
                                                        // another type.
                                                        return new ConfirmPopupBinding((LinearLayout) rootView, glHorizontal, glVertical, ivCenter, ivcancel, ivRight, actionLayout, rlHeader, spaceV, tvCancel, tvConfirm, tvContent, tvTitle);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the numeric id into
        // its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
