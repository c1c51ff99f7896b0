/*
 * A voice-prompt on/off row driven through a manager singleton, using the device's EDR address. On
 * attach, it registers a status callback, wires the switch and asks for the current status. The
 * status arrives in onMuteStateChanged, which sets the switch without sending a command and
 * restyles the row. Flipping the switch sends the new value to the manager and restyles at once.
 * On detach, the same callback object is unregistered.
 */
package com.evsaza.jlab.widget.voiceprompts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.blankj.utilcode.util.LogUtils;
import com.jlab.app.R;
import com.evsaza.jlab.data.DeviceInfo;
import com.evsaza.jlab.databinding.WidgetVoicePromptsViewBinding;
import com.evsaza.jlab.platform.bes.BesCallback;
import com.evsaza.jlab.platform.bes.BesManager;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VoicePromptsBes extends LinearLayoutCompat {
    @NotNull
    public static final Companion Companion = new Companion(null);

    /** Kotlin callers reach the companion's factory under the class name. */
    public static @NotNull VoicePromptsBes create(@NotNull Context context, @NotNull DeviceInfo device) {
        return Companion.create(context, device);
    }
    @NotNull
    public final CompoundButton.OnCheckedChangeListener checkListener;
    @Nullable
    public DeviceInfo deviceInfo;
    @NotNull
    public WidgetVoicePromptsViewBinding binding;
    /**
     * The callback is kept in a field so that unregisterCallback receives the same object that was
     * registered on attach.
     */
    @NotNull
    public BesCallback statusCallback;

    public final void setDeviceInfo(@Nullable DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public VoicePromptsBes(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        WidgetVoicePromptsViewBinding inflate = WidgetVoicePromptsViewBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.widget_voice_prompts_view, this, true)
        );
        this.binding = inflate;
        this.statusCallback = new BesCallback() {
            @Override
            public void onMuteStateChanged(@NotNull String mac, boolean isMute) {
                Intrinsics.checkNotNullParameter(mac, "mac");
                LogUtils.e("onGetVoicePromptsStatus:" + isMute);

                // The isMute flag is passed as the enabled value for both the switch and the
                // style; setIsCheckOnlyUI keeps this update from sending a command.
                setIsCheckOnlyUI(isMute);
                setStyleByDeviceRealEnableStatus(isMute);
            }
        };
        // A user flip sends the command first, then restyles without waiting for a reply.
        this.checkListener = (button, isChecked) -> {
            this.setVoicePromptsEnableCmd(isChecked);
            this.setStyleByDeviceRealEnableStatus(isChecked);
        };
    }

    public static final class Companion {
        @NotNull
        public final VoicePromptsBes create(@NotNull Context context, @NotNull DeviceInfo deviceInfo) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(deviceInfo, "device");
            // The view is built with no attribute set. The device info must be stored before
            // attach, because the status request reads its address.
            VoicePromptsBes voicePromptsBes = new VoicePromptsBes(context, null, 2, null);
            voicePromptsBes.setDeviceInfo(deviceInfo);
            return voicePromptsBes;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private void getVoicePromptsEnable() {
        // With no device info set, null is passed as the address.
        BesManager.INSTANCE.requestVoicePromptsStatus(
            deviceInfo != null ? deviceInfo.getEdrAddress() : null
        );
    }

    private void setupViews() {
        // The row keeps the disabled style until the device's status arrives.
        this.binding.rootLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_disable);
        this.binding.mscEnable.setOnCheckedChangeListener(this.checkListener);
    }

    private void setVoicePromptsEnableCmd(boolean enabled) {
        // The address is read from deviceInfo at call time, so a later setDeviceInfo changes which
        // device is addressed.
        BesManager.INSTANCE.setVoicePromptsEnable(
            deviceInfo != null ? deviceInfo.getEdrAddress() : null, enabled
        );
    }

    private void setStyleByDeviceRealEnableStatus(boolean enabled) {
        // Enabled uses full opacity and the normal background; disabled uses 0.7 alpha and the
        // disabled background.
        if (enabled) {
            this.binding.mbVoicePrompts.setAlpha(1.0F);
            this.binding.rootLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_normal);
        } else {
            this.binding.mbVoicePrompts.setAlpha(0.7F);
            this.binding.rootLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_disable);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The callback is registered before the status request, so the answer has a listener.
        BesManager.INSTANCE.registerCallback(this.statusCallback);
        this.setupViews();
        this.getVoicePromptsEnable();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering stops the manager from calling into a detached view.
        BesManager.INSTANCE.unregisterCallback(this.statusCallback);
    }

    public final void setIsCheckOnlyUI(boolean checked) {
        // Detaching the listener while the state is set keeps device-driven updates from sending a
        // command back.
        this.binding.mscEnable.setOnCheckedChangeListener(null);
        this.binding.mscEnable.setChecked(checked);
        this.binding.mscEnable.setOnCheckedChangeListener(this.checkListener);
    }

    // Default-arguments constructor: bit 2 of the mask means no attribute set.
    public VoicePromptsBes(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }
}
