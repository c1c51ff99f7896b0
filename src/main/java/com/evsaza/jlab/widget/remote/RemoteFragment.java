/*
 * Shows a remote-control screen for a device passed in through the fragment arguments, where three
 * binding buttons (aux, back, HDMI) behave as a single-choice group. initView gives each button a
 * click listener that stores its id in selectedButtonId and repaints the whole group through
 * updateButtonStates. readArguments separately pulls the device record out of the arguments.
 */
package com.evsaza.jlab.widget.remote;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import cn.zennelia.base.base.BaseFragment;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.data.DeviceInfo;
import com.evsaza.jlab.databinding.FragmentRemoteBinding;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RemoteFragment extends BaseFragment<FragmentRemoteBinding> {

    /**
     * Compared by id against each listed button in updateButtonStates, and only a button whose
     * getId() equals this value is drawn as selected, so if none of the three buttons carries this
     * id, all three start unselected.
     */
    public int selectedButtonId = R.id.mb_remote; // 初始默认选中
    @NotNull
    public static final Companion Companion = new Companion(null);
    public DeviceInfo deviceInfo;

    @Override
    public void initView() {
        // Every click listener captures this same list, so a click repaints all three buttons and
        // not only the clicked one.
        List<MaterialButton> buttons = CollectionsKt.listOf(new MaterialButton[]{getBinding().mbAux, getBinding().mbBack, getBinding().mbHdmi});
        for (MaterialButton button : buttons) {
            button.setOnClickListener(v -> {
                selectedButtonId = button.getId(); // 更新选中的按钮ID
                updateButtonStates(buttons); // 更新按钮状态
            });
        }
        // Listeners only fire on clicks, so without this first pass the buttons would keep their
        // layout colors until the first tap.
        updateButtonStates(buttons); // 初始化按钮状态
    }

    public final void setIconTint(MaterialButton button, int color) {
        Drawable icon = button.getIcon();
        // A button with no icon is skipped, so only its background and text colors change.
        if (icon != null) {
            icon.setTint(color);
        }
    }

    public final void updateButtonStates(List<? extends MaterialButton> buttons) {
        for (MaterialButton button : buttons) {
            if (button.getId() == selectedButtonId) {
                // 选中状态
                button.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.holo_blue_dark)); // 替换为深蓝色
                button.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white)); // 文字白色
                setIconTint(button, ContextCompat.getColor(requireContext(), android.R.color.white)); // 图标白色
            } else {
                // 未选中状态
                button.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.white)); // 白色背景
                button.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.darker_gray)); // 文字灰色
                setIconTint(button, ContextCompat.getColor(requireContext(), android.R.color.darker_gray)); // 图标灰色
            }
        }
    }

    @Override
    public void readArguments(@Nullable Bundle bundle) {
        Bundle args = getArguments();
        // The bundle parameter is not read; the arguments set on the fragment are used instead.
        // Missing arguments or a missing "device" entry give null, which checkNotNull turns into a
        // NullPointerException, so the fragment must be created with a parcelable DeviceInfo under
        // the "device" key.
        DeviceInfo device = args != null ? (DeviceInfo) args.getParcelable("device") : null;
        Intrinsics.checkNotNull(device);
        this.deviceInfo = device;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
