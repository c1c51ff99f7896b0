/*
 * Abstract base for collapsible panels, where subclasses supply an ExpandableLayout, an expand
 * button and a reset button, any of which may be null. While attached, each panel is registered on
 * the default EventBus and its expand button toggles the panel. expand() opens the panel and posts
 * a CollapseEvent carrying the runtime class name. Every registered panel of a different class
 * collapses when it receives that event, so opening one panel closes the others. Panels of the
 * same class, including the sender, ignore the event.
 */
package com.evsaza.jlab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.blankj.utilcode.util.LogUtils;
import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import kotlin.jvm.internal.Intrinsics;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 	基础View添加默认闭合效果
 */
public abstract class BaseView extends LinearLayoutCompat {

    @Nullable
    public abstract ExpandableLayout getExpandableLayout();

    /**
     * 获取扩展按钮
     */
    @Nullable
    public abstract View getExpandButton();

    /**
     * 获取重置按钮
     */
    @Nullable
    public abstract MaterialButton getResetButton();

    public BaseView(@NotNull Context  context, @Nullable  AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        if (  !isInEditMode()) {
            LogUtils.d("init");
        }
    }

    public void initResetButton() {
        MaterialButton resetButton = getResetButton();
        if (resetButton != null) {
            // Height 0 in the layout params hides the reset button; adjustResetButtonHeight()
            // later gives it dp_30 again.
            setHeight(resetButton, 0);
        }
    }

    public void collapse() {
        ExpandableLayout expandableLayout = getExpandableLayout();
        if (expandableLayout != null) {
            expandableLayout.collapse();
        }
    }

    public void expand() {
        ExpandableLayout expandableLayout = getExpandableLayout();
        if (expandableLayout != null) {
            expandableLayout.expand();
        }
        EventBus eventBus = EventBus.getDefault();
        String className = getClass().getName();
        Intrinsics.checkNotNullExpressionValue(className, "getName(...)");
        eventBus.post(new CollapseEvent(className,true));
    }

    public static final void onExpandButtonClick(BaseView baseView, View view) {
        ExpandableLayout expandableLayout = baseView.getExpandableLayout();
        // With no layout, or a collapsed one, the click expands; expand() still posts the event
        // when the layout is null.
        if (expandableLayout != null && expandableLayout.isExpanded()) {
            baseView.collapse();
        }else {
            baseView.expand();
        }
    }

    //检查重置按钮高度，为0时设为dp_30
    public void adjustResetButtonHeight() {
        int dp30InPx = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_30);
        LogUtils.e("当前Undo按钮的高度:" + String.valueOf(getResetButton() != null ? Integer.valueOf(getResetButton().getHeight()) : null));
        // 如果按钮高度为0（未赋值），设置默认高度
        if (getResetButton()!= null && getResetButton().getHeight() == 0) {
            // getHeight() is the laid-out height, so it is also 0 before the first layout pass,
            // and the button then gets dp_30 as well.
            MaterialButton button = getResetButton()!= null ? getResetButton(): null;
            if (button != null) {
                setHeight(button, dp30InPx);
            }
        }
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Views without layout params, such as one not yet added to a parent, are left unchanged.
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach limits event delivery to panels that
        // are currently in a window.
        EventBus.getDefault().register(this);
        View expandButton = getExpandButton();
        if (expandButton != null) {
            expandButton.setOnClickListener(view -> onExpandButtonClick(this, view));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)// 在主线程接收事件
    public final void onHandCollapseEvent(
            @NotNull CollapseEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");

        // This goes straight to the layout rather than through this.collapse(), so a subclass
        // override of collapse() does not run here.
        if (! Intrinsics.areEqual(event.getViewName(),getClass().getName())) {
            ExpandableLayout expandableLayout = getExpandableLayout();
            if (expandableLayout != null) {
                expandableLayout.collapse();
            }
        }
    }
}
