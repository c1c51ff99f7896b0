/*
 * Custom linear layout that inflates the add-new-device layout into itself and forwards taps on
 * its add button to an optional listener. The constructor binds the inflated views and wires the
 * click handler at once. The listener can be set later, and taps that arrive while it is null are
 * ignored.
 */
package com.evsaza.jlab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.databinding.WidgetAddNewDeviceViewBinding;
import kotlin.Unit;
import com.realsil.sdk.bbpro.functions2.Function1;
import kotlin.jvm.internal.Intrinsics;
import com.realsil.sdk.bbpro.view.ClickUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AddDeviceView extends LinearLayoutCompat {
    @NotNull
    public WidgetAddNewDeviceViewBinding binding;
    @Nullable
    public OnAddNewDeviceListener onAddNewDeviceListener;
    public AddDeviceView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        // Inflating with this view as parent and attachToRoot true makes the layout's views
        // children of this view; the returned root, this view itself, is what bind() receives.
        View inflate = LayoutInflater.from(context).inflate(R.layout.widget_add_new_device_view,this,true);
        binding = WidgetAddNewDeviceViewBinding.bind(inflate);
        setupClickListener();
    }

    private void setupClickListener() {
        MaterialButton mbAddNew = binding.addNewButton;
        Intrinsics.checkNotNullExpressionValue(mbAddNew, "mbAddNew");
        // Clicks go through ClickUtils' debounced listener, and the handler reads the listener
        // field at click time, so a listener set after construction still receives taps.
        ClickUtils.setDebouncedClickListener(mbAddNew, 0L, (Function1<View, Unit>) view -> {
            Intrinsics.checkNotNullParameter(view, "it");
            OnAddNewDeviceListener onAddNewDeviceListener = this.onAddNewDeviceListener;
            if (onAddNewDeviceListener != null) {
                onAddNewDeviceListener.onAddNewClick();
            }
            return Unit.INSTANCE;
        }, 1, null);
    }

    public final void setOnAddNewDeviceListener(@NotNull OnAddNewDeviceListener onAddNewDeviceListener) {
        Intrinsics.checkNotNullParameter(onAddNewDeviceListener, "onAddNewDeviceListener");
        this.onAddNewDeviceListener = onAddNewDeviceListener;
    }

    public interface OnAddNewDeviceListener {
        /**
         * 添加新设备点击监听器 外部调度方法可实现该接口
         */
        void onAddNewClick();
    }
}
