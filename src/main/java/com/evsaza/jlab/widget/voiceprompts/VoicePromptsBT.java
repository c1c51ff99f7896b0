/*
 * A voice-prompt on/off row that talks to the device through the shared device comm manager. On
 * attach, it registers a handler for the 0x2C device-info key, wires the switch and sends a 0x2C
 * request; the boolean in the reply sets the switch and the row style. Flipping the switch sends a
 * 0x46 command with the new value and restyles at once, without waiting for the device. On detach,
 * the 0x2C handler is removed.
 */
package com.evsaza.jlab.widget.voiceprompts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.jlab.app.R;
import com.evsaza.jlab.data.DeviceInfo;
import com.evsaza.jlab.databinding.WidgetVoicePromptsViewBinding;
import com.evsaza.jlab.platform.bluetrum.BluetrumManager;
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler.BooleanPayloadHandler;
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.request.DeviceInfoRequest;
import com.evsaza.jlab.widget.spatialaudio.SpatialAudioViewBT;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VoicePromptsBT extends LinearLayoutCompat {
    @NotNull
    public static final Companion Companion = new Companion(null);

    /** Kotlin callers reach the companion's factory under the class name. */
    @NotNull
    public static VoicePromptsBT create(@NotNull Context context, @NotNull DeviceInfo deviceInfo) {
        return Companion.create(context, deviceInfo);
    }
    /**
     * A single listener object is kept so that setIsCheckOnlyUI can detach and reattach the same
     * instance. A user flip sends the command, then updates the style.
     */
    @NotNull
    public final CompoundButton.OnCheckedChangeListener checkListener;
    @Nullable
    public DeviceInfo deviceInfo;
    @NotNull
    public WidgetVoicePromptsViewBinding binding;

    public final void setDeviceInfo(@Nullable DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public VoicePromptsBT(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflating with attachToRoot set to true adds the layout as this view's children; bind
        // then finds the views inside it.
        WidgetVoicePromptsViewBinding inflate = WidgetVoicePromptsViewBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.widget_voice_prompts_view, this, true)
        );
        this.binding = inflate;
        this.checkListener = (button, isChecked) -> {
            this.setVoicePromptsEnableCmd(isChecked);
            this.setStyleByDeviceRealEnableStatus(isChecked);
        };
    }

    public static final class Companion {
        @NotNull
        public final VoicePromptsBT create(@NotNull Context context, @NotNull DeviceInfo deviceInfo) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(deviceInfo, "device");
            // The view is built with no attribute set, and the device info is stored on it
            // afterwards.
            VoicePromptsBT voicePromptsBT = new VoicePromptsBT(context, null, 2, null);
            voicePromptsBT.setDeviceInfo(deviceInfo);
            return voicePromptsBT;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private void getVoicePromptsEnable() {
        // This only sends the query. The answer arrives through the 0x2C handler registered on
        // attach, which calls onDeviceStatus.
        BluetrumManager.INSTANCE.getDeviceCommManager()
            .sendRequest(new DeviceInfoRequest((byte) 0x2C));
    }

    private void setupViews() {
        // The row starts in the disabled style until the device reports its state.
        this.binding.rootLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_disable);
        this.binding.mscEnable.setOnCheckedChangeListener(this.checkListener);
    }

    private void setVoicePromptsEnableCmd(boolean enabled) {
        // A DeviceCommCallback receives the outcome, which only reaches the log and does not
        // change the switch.
        BluetrumManager.INSTANCE.getDeviceCommManager().sendRequest(
            new SpatialAudioViewBT.SpatialAudioRequest((byte) 0x46, enabled),
            new DeviceCommCallback()
        );
    }

    private void setStyleByDeviceRealEnableStatus(boolean enabled) {
        // Enabled shows full opacity with the normal background; disabled dims to 0.7 and uses the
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
        // The handler is registered before the query is sent, so a handler is in place when the
        // reply to the 0x2C request comes back.
        BluetrumManager.INSTANCE.getDeviceCommManager().registerDeviceInfoCallback(
            (byte) 0x2C, BooleanPayloadHandler.class
        , this::onDeviceStatus);
        this.setupViews();
        this.getVoicePromptsEnable();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering by key drops whatever handler holds 0x2C, so a detached view is no longer
        // updated.
        BluetrumManager.INSTANCE.getDeviceCommManager().unregisterDeviceInfoCallback((byte) 0x2C);
    }

    private void onDeviceStatus(Boolean status) {
        // A null status throws here rather than being unboxed.
        Intrinsics.checkNotNull(status);
        this.setIsCheckOnlyUI(status);
        this.setStyleByDeviceRealEnableStatus(status);
    }

    public final void setIsCheckOnlyUI(boolean checked) {
        // Removing the listener first means that setting the state from the device does not send a
        // command back to it.
        this.binding.mscEnable.setOnCheckedChangeListener(null);
        this.binding.mscEnable.setChecked(checked);
        this.binding.mscEnable.setOnCheckedChangeListener(this.checkListener);
    }

    // Default-arguments constructor: bit 2 of the mask means no attribute set.
    public VoicePromptsBT(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }
}
