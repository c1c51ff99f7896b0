/*
 * A voice-prompt on/off row that sends custom commands through a controller singleton, finding the
 * device by its EDR address. On attach, it wires the switch and, only when device info is set,
 * sends the two-byte query {1, 36}. A successful three-byte reply whose second byte is 36 sets the
 * switch and the style from its third byte. Flipping the switch sends {2, 35, 0 or 1} and restyles
 * at once; the response to that command only goes to RcspCallback. No callback is registered, so
 * there is nothing to undo on detach.
 */
package com.evsaza.jlab.widget.voiceprompts;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.response.CustomResponse;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jlab.app.R;
import com.evsaza.jlab.data.DeviceInfo;
import com.evsaza.jlab.databinding.WidgetVoicePromptsViewBinding;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VoicePromptsJL extends LinearLayoutCompat {
    @NotNull
    public static final Companion Companion = new Companion(null);
    /**
     * setIsCheckOnlyUI reattaches this same listener object. A user flip sends the command, then
     * restyles.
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

    public VoicePromptsJL(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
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
        public final VoicePromptsJL create(@NotNull Context context, @NotNull DeviceInfo deviceInfo) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(deviceInfo, "device");
            // The view is built with no attribute set, then given the device info that both
            // commands need to find the device.
            VoicePromptsJL voicePromptsJL = new VoicePromptsJL(context, null, 2, null);
            voicePromptsJL.setDeviceInfo(deviceInfo);
            return voicePromptsJL;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private void getVoicePromptsEnable() {
        // With no device info, the address is null. The query is sent only if getRemoteDevice
        // returns a device.
        BluetoothDevice bluetoothDevice = BluetoothUtil.getRemoteDevice(this.deviceInfo != null ? this.deviceInfo.getEdrAddress() : null);
        if (bluetoothDevice != null) {
            // The query's second byte, 36, is the value the reply is later matched on.
            byte[] byteArray = new byte[]{(byte) 1, (byte) 36};
            CommandBase commandBase = CommandBuilder.buildCustomCmd(byteArray);
            RCSPController.getInstance().sendRcspCommand(bluetoothDevice, commandBase, (new RcspCommandCallback() {
                @Override
                public void onErrCode(@NotNull BluetoothDevice device, @NotNull BaseError error) {
                    Intrinsics.checkNotNullParameter(device, "device");
                    Intrinsics.checkNotNullParameter(error, "error");
                    LogUtils.d("getVoicePromptsEnable error:" + error.getMessage());
                }

                @Override
                public void onCommandResponse(@NotNull BluetoothDevice device, @NotNull CommandBase<?, ?> cmd) {
                    Intrinsics.checkNotNullParameter(device, "device");
                    Intrinsics.checkNotNullParameter(cmd, "cmd");
                    LogUtils.d("getVoicePromptsEnable onCommandResponse:" + cmd.getStatus());
                    // Any non-zero status becomes a BaseError, which is passed to this callback's
                    // own onErrCode and only logged.
                    if (cmd.getStatus() != 0) {
                        BaseError error = new BaseError(12296, "Device response an bad status : " + cmd.getStatus());
                        error.setOpCode(255);
                        onErrCode(device, error);
                    } else {
                        // The command is cast to CustomCmd and its response to CustomResponse. The
                        // data is read twice: once as a list for the checks and once as hex for
                        // the log.
                        CommandBase customCmd = (CustomCmd) cmd;
                        List<Byte> responseByteList = ArraysKt.toList(((CustomResponse) customCmd.getResponse()).getData());
                        String hexString = ConvertUtils.bytes2HexString(((CustomResponse) customCmd.getResponse()).getData());
                        LogUtils.d("getVoicePromptsEnable success:responseByteList:" + responseByteList + "," + hexString);
                        // A three-byte reply [x, 36, 1] turns the switch on, and [x, 36, 0] or any
                        // third byte other than 1 turns it off. Any other length or second byte
                        // leaves the view unchanged.
                        if (responseByteList.size() == 3 && (Byte) responseByteList.get(1) == (byte) 36) {
                            setStyleByDeviceRealEnableStatus(
                                (Byte) responseByteList.get(2) == (byte) 1 ? true : false
                            );
                            setIsCheckOnlyUI(
                                (Byte) responseByteList.get(2) == (byte) 1 ? true : false
                            );
                        }
                    }
                }
            }));
        }
    }

    private void setupViews() {
        this.binding.rootLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_disable);
        this.binding.mscEnable.setOnCheckedChangeListener(this.checkListener);
    }

    private void setVoicePromptsEnableCmd(boolean enabled) {
        // Nothing is sent when no device is found for the address, yet the listener still changes
        // the switch and the style.
        BluetoothDevice bluetoothDevice = BluetoothUtil.getRemoteDevice(this.deviceInfo != null ? this.deviceInfo.getEdrAddress() : null);
        if (bluetoothDevice != null) {
            // The payload is 2, 35, then 1 for enabled or 0 for disabled.
            byte[] byteArray = new byte[]{2, 35, (byte) (enabled ? 1 : 0)};
            CommandBase commandBase = CommandBuilder.buildCustomCmd(byteArray);
            // RcspCallback only logs the outcome, so a rejected command leaves the switch as the
            // user set it.
            RCSPController.getInstance().sendRcspCommand(bluetoothDevice, commandBase, new RcspCallback());
        }
    }

    private void setStyleByDeviceRealEnableStatus(boolean enabled) {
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
        // The views are wired even without device info, so the switch still flips and restyles.
        this.setupViews();

        // The query is skipped while device info is unset, so set the device info before attach,
        // or create the view through the companion.
        if (deviceInfo == null) return;
        this.getVoicePromptsEnable();
    }

    public final void setIsCheckOnlyUI(boolean checked) {
        // Removing the listener while the state is set keeps a device reply from sending a command
        // back.
        this.binding.mscEnable.setOnCheckedChangeListener(null);
        this.binding.mscEnable.setChecked(checked);
        this.binding.mscEnable.setOnCheckedChangeListener(this.checkListener);
    }

    // Default-arguments constructor: bit 2 of the mask means no attribute set.
    public VoicePromptsJL(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }
}
