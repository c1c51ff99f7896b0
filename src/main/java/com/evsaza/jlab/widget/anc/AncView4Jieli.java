/*
 * Noise-control panel for devices driven through the Jieli RCSP controller, tracking the mode in
 * currentMode: 0 off, 1 noise cancelling, 2 transparent. On attach it registers eventCallback and
 * asks for all voice modes. onVoiceModeList stores each VoiceMode by mode number and then asks for
 * the current mode, which onCurrentVoiceMode records and draws. Switch, mode-button and seekbar
 * input updates currentMode, redraws through setUI4CurrentVoiceMode and sends the stored VoiceMode
 * through setVoiceModeCMD. Undo sends a custom command and, on success, restarts the voice-mode
 * fetch; detaching unregisters the callback.
 */
package com.evsaza.jlab.widget.anc;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import cn.zennelia.base.widget.MySwitchMaterial;

import com.blankj.utilcode.util.LogUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.Gson;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jlab.app.R;
import com.evsaza.jlab.data.DeviceInfo;
import com.evsaza.jlab.databinding.WidgetNoiseControlViewBinding;
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar;
import com.realsil.sdk.bbpro.ad.AnalyticsTracker;
import com.realsil.sdk.bbpro.fc.JieliHelper;
import com.realsil.sdk.bbpro.functions2.Function1;
import com.realsil.sdk.bbpro.listener.RangeChangeListener;
import com.realsil.sdk.bbpro.view.ClickUtils;

import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AncView4Jieli extends AncBase {

    @NotNull
    public static final Companion Companion = new Companion();

    /**
     * Filled by onVoiceModeList according to mode number and null until that list arrives. A later
     * list overwrites them, while a mode absent from the list keeps its old value.
     */
    @Nullable
    public VoiceMode offMode;
    @Nullable
    public VoiceMode noiseCancelMode;
    @Nullable
    public VoiceMode transparentMode;
    /**
     * Assigned in the constructor from the inflated widget_noise_control_view layout; every view
     * getter below reads from it.
     */
    @NotNull
    public WidgetNoiseControlViewBinding binding;
    /**
     * Follows the case numbers of setUI4CurrentVoiceMode. It is written both by device events and
     * by user input, in each case before the UI is redrawn.
     */
    public int currentMode;
    /**
     * Registered in onAttachedToWindow and removed in onDetachedFromWindow, so device events reach
     * this view only while it is attached.
     */
    @NotNull
    public BTRcspEventCallback eventCallback;
    /**
     * Held in a field so setFunctionEnable can detach and reattach it around programmatic
     * setChecked calls.
     */
    @NotNull
    public final CompoundButton.OnCheckedChangeListener checkedListener;


    public AncView4Jieli(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View root = layoutInflater.inflate(R.layout.widget_noise_control_view, this, true);
        binding = WidgetNoiseControlViewBinding.bind(root);

        // setupLayout runs before checkedListener is assigned, so the switch listener it installs
        // here is null. The switch gets the real listener further down in this constructor.
        setupLayout();

        eventCallback = new BTRcspEventCallback() {

            @Override
            public void onCurrentVoiceMode(BluetoothDevice device, VoiceMode voiceMode) {
                super.onCurrentVoiceMode(device, voiceMode);
                LogUtils.v("ANC onCurrentVoiceMode:" + new Gson().toJson(voiceMode));
                // A null mode is logged and ignored, so currentMode and the UI stay unchanged.
                if (voiceMode == null) return;
                currentMode = voiceMode.getMode();
                setUI4CurrentVoiceMode(voiceMode.getMode());
            }

            @Override
            public void onVoiceModeList(BluetoothDevice device, List<VoiceMode> voiceModes) {
                super.onVoiceModeList(device, voiceModes);
                LogUtils.v("ANC　onVoiceModeList:" + new Gson().toJson(voiceModes));
                if (voiceModes != null) {
                    for (VoiceMode voiceMode1 : voiceModes) {
                        // Only modes 0, 1 and 2 are kept; any other mode number in the list is
                        // skipped.
                        if (voiceMode1.getMode() == 0) {
                            offMode = voiceMode1;
                        } else if (voiceMode1.getMode() == 1) {
                            noiseCancelMode = voiceMode1;
                        } else if (voiceMode1.getMode() == 2) {
                            transparentMode = voiceMode1;
                        }
                    }
                }

                BluetoothDevice powerOffBluetoothDevice = JieliHelper.Companion.getRemoteDevice(getMDevice());
                // Requested only after the list is stored, because setUI4CurrentVoiceMode reads
                // the stored VoiceMode for the seekbar range. With a null callback, the result is
                // handled in onCurrentVoiceMode.
                RCSPController.getInstance().getCurrentVoiceMode(powerOffBluetoothDevice, null);
            }
        };


        checkedListener = (buttonView, isChecked) -> {
            // Turning off collapses the settings section and disables the seekbar; turning on only
            // enables it.
            if (!isChecked) {
                binding.expandableLayout.collapse();
                binding.valueSeekBar.setEnabled(false);
            } else {
                binding.valueSeekBar.setEnabled(true);
            }

            if (isChecked) {
                // Switching on picks a mode only when coming from off. For example, pid "5" is a
                // be-aware device and gets mode 2, while pid "2" gets mode 1. If currentMode is
                // already 1 or 2, nothing is sent.
                if (currentMode == 0) {
                    if (isBeAwareDevice(getMDevice()!=null? getMDevice().getPid():null)) {
                        currentMode = 2;
                        setUI4CurrentVoiceMode(2);
                        setVoiceModeCMD(2);
                        AnalyticsTracker.INSTANCE.captureNoiseControlV1(context, R.string.be_aware, transparentMode != null ? transparentMode.getLeftCurVal() : 0, false, getMDevice());
                    } else {
                        currentMode = 1;
                        setUI4CurrentVoiceMode(1);
                        setVoiceModeCMD(1);
                        AnalyticsTracker.INSTANCE.captureNoiseControlV1(context, R.string.noise_cancelling_on, noiseCancelMode != null ? noiseCancelMode.getLeftCurVal() : 0, false, getMDevice());
                    }
                }

            } else {
                // Off is always sent. The analytics value is the rounded seekbar position, for
                // example 812.6 gives 813.
                currentMode = 0;
                setUI4CurrentVoiceMode(0);
                setVoiceModeCMD(0);
                int currentValue = Math.round(binding.valueSeekBar.getLeftSeekBar().getProgress());
                AnalyticsTracker.INSTANCE.captureNoiseControlV1(context, R.string.noise_cancelling_off, currentValue, false, getMDevice());
            }
        };
        binding.enableSwitch.setOnCheckedChangeListener(checkedListener);
    }

    private void setFunctionEnable(boolean functionEnable) {
        // Removing the listener around setChecked keeps a redraw from firing checkedListener and
        // sending another mode command.
        binding.enableSwitch.setOnCheckedChangeListener(null);
        binding.enableSwitch.setChecked(functionEnable);
        binding.enableSwitch.setOnCheckedChangeListener(checkedListener);

        setStyleByDeviceRealEnableStatus(functionEnable);

        // The seekbar is enabled or disabled together with the switch so levels cannot be dragged
        // while the feature is off.
        binding.valueSeekBar.setEnabled(functionEnable);
        if (functionEnable) {
            binding.valueSeekBar.getLeftSeekBar().setThumbDrawableId(R.drawable.seek_thumb_main);
            binding.valueSeekBar.setProgressColor(ContextCompat.getColor(getContext(), R.color.jlab_color_primary));
            adjustResetButtonHeight();
        } else {
            binding.valueSeekBar.getLeftSeekBar().setThumbDrawableId(R.drawable.seek_thumb_main_disable);
            binding.valueSeekBar.setProgressColor(getContext().getColor(R.color.seekbar_progress_color_disable));
            initResetButton();
        }
        // Only the disabled state touches the mode buttons here. The enabled look comes from
        // selectAncMode or selectTransparentMode, which the callers run first.
        if (!functionEnable) {
            setButtonsDisabled();
        }
    }

    /**
     * Redraws the panel for a mode number, and values other than 0, 1 and 2 change nothing. Every
     * case sets beAwareText to the same be_aware string.
     */
    private void setUI4CurrentVoiceMode(int currentMode) {
        switch (currentMode) {
            case 0: // off
                setFunctionEnable(false);
                binding.beAwareText.setText(getContext().getString(R.string.be_aware));
                break;
            case 1: // anc
                selectAncMode();
                setFunctionEnable(true);
                binding.beAwareText.setText(getContext().getString(R.string.be_aware));
                VoiceMode voiceModeAnc = noiseCancelMode;
                if (voiceModeAnc != null) {
                    float voiceModeAncMax = voiceModeAnc.getLeftMax();
                    // A max of zero or less falls back to 16384, so getLeftMax 0 gives range
                    // 0..16384 and getLeftMax 60 gives 0..60. Progress is then set to
                    // getLeftCurVal. With no stored mode, the range and progress stay as they
                    // were.
                    voiceModeAncMax = voiceModeAncMax <= 0.0f ? 16384 : voiceModeAncMax;
                    binding.valueSeekBar.setRange(0f, voiceModeAncMax);
                    binding.valueSeekBar.setProgress(voiceModeAnc.getLeftCurVal());
                }
                break;
            case 2: // beaware
                selectTransparentMode();
                setFunctionEnable(true);
                binding.beAwareText.setText(getContext().getString(R.string.be_aware));
                VoiceMode voiceModeTransparency = transparentMode;
                if (voiceModeTransparency != null) {
                    float voiceModeTransparencyMax = voiceModeTransparency.getLeftMax();
                    // The transparent mode uses the same fallback and range rule as the
                    // noise-cancelling case above.
                    voiceModeTransparencyMax = voiceModeTransparencyMax <= 0.0f ? 16384 : voiceModeTransparencyMax;
                    binding.valueSeekBar.setRange(0f, voiceModeTransparencyMax);
                    binding.valueSeekBar.setProgress(voiceModeTransparency.getLeftCurVal());
                }
                break;
        }
    }

    /**
     * Maps flag to the stored VoiceMode; an unknown flag or a mode not yet received leaves
     * voiceMode null. Nothing is sent when no remote device is found, and VoiceModeCallback only
     * logs the outcome.
     */
    private void setVoiceModeCMD(int flag) {
        VoiceMode voiceMode = null;
        switch (flag) {
            case 0:
                voiceMode = offMode;
                break;
            case 1:
                voiceMode = noiseCancelMode;
                break;
            case 2:
                voiceMode = transparentMode;
                break;
        }
        LogUtils.v("设置的VoiceMode:" + new Gson().toJson(voiceMode));
        BluetoothDevice device = JieliHelper.Companion.getRemoteDevice(getMDevice());
        if (device == null) return;
        RCSPController.getInstance().setCurrentVoiceMode(device, voiceMode, new VoiceModeCallback());
    }

    /**
     * Exact string match against a fixed pid list, where null or any other pid returns false.
     * Be-aware devices hide both mode buttons in onAttachedToWindow and switch on straight into
     * mode 2.
     */
    public final boolean isBeAwareDevice(String pid) {
        if (pid == null) return false;
        switch (pid) {
            case "1":
            case "4":
            case "5":
            case "6":
            case "8":
            case "33":
            case "36":
            case "54":
            case "55":
            case "56":
            case "69":
            case "71":
                return true;
            default:
                return false;
        }
    }

    /**
     * These getters hand binding views to the base classes, so the shared styling code acts on
     * this layout's views.
     */
    @NotNull
    @Override
    public MaterialButton getResetButton() {
        MaterialButton resetButton = binding.undoButton;
        return resetButton;
    }

    @NotNull
    @Override
    public ExpandableLayout getExpandableLayout() {
        ExpandableLayout expandableLayout = binding.expandableLayout;
        return expandableLayout;
    }

    @NotNull
    @Override
    public MaterialButton getExpandButton() {
        MaterialButton expandButton = binding.soundExpandButton;
        return expandButton;
    }

    @NotNull
    @Override
    public LinearLayoutCompat getContainer() {
        // The container is the binding root, so container backgrounds apply to the whole inflated
        // layout.
        LinearLayoutCompat root = binding.root;
        return root;
    }

    @NotNull
    @Override
    public SwitchMaterial getToggleButton() {
        MySwitchMaterial switchMaterial = binding.enableSwitch;
        return switchMaterial;
    }

    @NotNull
    @Override
    public LinearLayoutCompat getButtonAnc() {
        LinearLayoutCompat linearLayout = binding.llButtonNoise;
        return linearLayout;
    }

    @NotNull
    @Override
    public LinearLayoutCompat getButtonTransparent() {
        LinearLayoutCompat linearLayout = binding.llButtonBeAwareOn;
        return linearLayout;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered before any request so that replies to getAllVoiceModes reach eventCallback.
        RCSPController.getInstance().addBTRcspEventCallback(eventCallback);

        BluetoothDevice bluetoothDevice = JieliHelper.Companion.getRemoteDevice(getMDevice());
        // With no remote device, nothing is fetched and the mode buttons keep their current
        // visibility.
        if (bluetoothDevice == null) return;

        RCSPController.getInstance().getAllVoiceModes(bluetoothDevice, null);

        // Be-aware devices show only the be_aware label and no mode buttons. The hidden
        // llButtonNoise also makes selectTransparentMode and setButtonsDisabled pick their
        // standalone backgrounds.
        if (isBeAwareDevice(getMDevice() != null ? getMDevice().getPid() : null)) {
            binding.soundExpandButton.setText(getContext().getString(R.string.be_aware));
            binding.llButtonNoise.setVisibility(View.GONE);
            binding.llButtonBeAwareOn.setVisibility(View.GONE);
        } else {
            binding.soundExpandButton.setText(getContext().getString(R.string.noise_control_modes));
            binding.llButtonNoise.setVisibility(View.VISIBLE);
            binding.llButtonBeAwareOn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.v("onDetachedFromWindow");
        // Pairs with the registration in onAttachedToWindow, so a detached panel stops reacting to
        // device events.
        RCSPController.getInstance().removeBTRcspEventCallback(eventCallback);
    }

    @Override
    public void setDevice(@Nullable DeviceInfo device) {
        super.setDevice(device);
    }

    @Override
    public void setupLayout() {
        super.setupLayout();

        // Only the end of a drag sends anything.
        binding.valueSeekBar.setOnRangeChangedListener(new RangeChangeListener() {
            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                LogUtils.v("onStopTrackingTouch");
                // The rounded left-thumb position is stored as both the left and right value of
                // the current mode, for example 1234.6 becomes 1235 on both.
                int valLeft = Math.round(binding.valueSeekBar.getLeftSeekBar().getProgress());
                if (currentMode == 0) { // off
                    if (offMode != null) {
                        offMode.setLeftCurVal(valLeft);
                        offMode.setRightCurVal(valLeft);
                        LogUtils.v("关闭ANC要设置的值是:" + valLeft);
                    }

                }
                if (currentMode == 1) { // anc
                    if (noiseCancelMode != null) {
                        noiseCancelMode.setLeftCurVal(valLeft);
                        noiseCancelMode.setRightCurVal(valLeft);
                        LogUtils.v("降噪模式要设置的值是:" + valLeft);
                    }

                }
                if (currentMode == 2) { // Transparency(通透)
                    if (transparentMode != null) {
                        transparentMode.setLeftCurVal(valLeft);
                        transparentMode.setRightCurVal(valLeft);
                        LogUtils.v("通透模式要设置的值是:" + valLeft);
                    }
                }

                // Sends the mode whose values were just updated, so the device gets the new level.
                setVoiceModeCMD(currentMode);

            }
        });

        MaterialButton mbUndo = binding.undoButton;
        ClickUtils.setDebouncedClickListener(mbUndo, 0L, (Function1<View, Unit>) (it) -> {
            undoChanges();
            return Unit.INSTANCE;
        }, 1, null);

        binding.enableSwitch.setOnCheckedChangeListener(checkedListener);

        LinearLayoutCompat button1 = binding.llButtonNoise;
        ClickUtils.setDebouncedClickListener(button1, 0L, (Function1<View, Unit>) (view) -> {
            // Clicking the mode that is already selected does nothing. Otherwise currentMode is
            // set before the redraw so later seekbar drags update this mode.
            if (currentMode == 1) {
                LogUtils.v("当前已经是降噪模式了");
            } else {
                selectAncMode();
                currentMode = 1;
                setUI4CurrentVoiceMode(1);
                setVoiceModeCMD(1);
                // Analytics reports the stored level of the mode, or 0 if the mode list has not
                // arrived.
                AnalyticsTracker.INSTANCE.captureNoiseControlV1(getContext(), R.string.noise_cancelling_on, noiseCancelMode != null ? noiseCancelMode.getLeftCurVal() : 0, false, getMDevice());
            }
            return Unit.INSTANCE;
        }, 1, null);

        LinearLayoutCompat button2 = binding.llButtonBeAwareOn;
        ClickUtils.setDebouncedClickListener(button2, 0L, (Function1<View, Unit>) (view) -> {
            // Same flow as the noise-cancelling button, for mode 2.
            if (currentMode == 2) {
                LogUtils.v("当前已经是通透模式了");
            } else {
                selectTransparentMode();
                currentMode = 2;
                setUI4CurrentVoiceMode(2);
                setVoiceModeCMD(2);
                AnalyticsTracker.INSTANCE.captureNoiseControlV1(getContext(), R.string.be_aware, transparentMode != null ? transparentMode.getLeftCurVal() : 0, false, getMDevice());
            }
            return Unit.INSTANCE;
        }, 1, null);
    }

    public final void undoChanges() {
        BluetoothDevice bluetoothDevice = JieliHelper.Companion.getRemoteDevice(getMDevice());
        // The command bytes are fixed, and only the reply status decides what happens next.
        CommandBase command = CommandBuilder.buildCustomCmd(new byte[]{2,7,4});

        RCSPController.getInstance().sendRcspCommand(bluetoothDevice, command, new RcspCommandCallback() {
            @Override
            public void onCommandResponse(@NotNull BluetoothDevice device, @NotNull CommandBase<?, ?> cmd) {
                LogUtils.v("undoChanges onCommandResponse:" + cmd.getStatus());

                // A non-zero status is wrapped in a BaseError and passed to onErrCode, which only
                // logs it.
                if (cmd.getStatus() != 0) {
                    BaseError baseError = new BaseError(12296, "Device response an bad status : " + cmd.getStatus());
                    baseError.setOpCode(255);
                    onErrCode(device, baseError);
                } else {
                    if (getMDevice() != null) {
                        // A successful undo refetches all voice modes. That runs onVoiceModeList
                        // and then the current-mode request, so the panel redraws with the
                        // device's values.
                        RCSPController.getInstance().getAllVoiceModes(bluetoothDevice, null);
                    }
                }
            }

            @Override
            public void onErrCode(@NotNull BluetoothDevice device, @NotNull BaseError error) {
                LogUtils.v("undoChanges error:" + error.getMessage());
            }

        });
    }

    public static final class Companion {

        @NotNull
        public final AncView4Jieli create(@NotNull Context context, @Nullable DeviceInfo device) {
            AncView4Jieli jieli = new AncView4Jieli(context, null);
            jieli.setDevice(device);
            return jieli;
        }
    }
}
