/*
 * A collapsible card on BaseCastingView that lets the user pick left, stereo or right on a slider
 * and start receive mode on the current device. Controls are set up on every attach. Tapping the
 * start button opens a confirmation popup, and only a confirmed popup reads the slider and sends a
 * custom RCSP command, whose reply goes to ReceiveModeCallback. setModeProgress works the other
 * way, moving the slider to match a mode reported from outside.
 */
package com.evsaza.jlab.widget.labsync;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.zennelia.base.widget.ConfirmPopup;

import com.google.android.material.button.MaterialButton;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jlab.app.R;
import com.evsaza.jlab.data.DeviceInfo;
import com.evsaza.jlab.databinding.WidgetReceiveModeViewBinding;
import kotlin.Unit;
import com.realsil.sdk.bbpro.view.ClickUtils;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReceiveModeView extends BaseCastingView {

    @NotNull
    public WidgetReceiveModeViewBinding binding;

    public static final class Companion {
        public Companion() {}
    }

    @NotNull
    public static final Companion companion = new Companion();

    public ReceiveModeView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.widget_receive_mode_view, this, true);
        binding = WidgetReceiveModeViewBinding.bind(root);
    }

    /**
     * This runs on every attach, so re-attaching resets the slider to the middle value and
     * reinstalls the start button's click listener.
     */
    private void setupControls() {
        String[] labels = {
                getContext().getString(R.string.left),
                getContext().getString(R.string.stereo),
                getContext().getString(R.string.right)
        };

        // A range of 0 to 2 lines up with the three labels in order, so 0 is left, 1 is stereo and
        // 2 is right; the starting value of 1 is stereo.
        binding.receiveModeSeekBar.setRange(0f, 2f);
        binding.receiveModeSeekBar.setTickMarkTextArray(labels);
        binding.receiveModeSeekBar.setSteps(2);
        binding.receiveModeSeekBar.setProgress(1f);

        ClickUtils.setDebouncedClickListener(
                binding.startReceivingButton,
                0L,
                (button) -> onStartClick(ReceiveModeView.this, (View) button),
                1,
                null
        );
    }

    /**
     * This only shows the popup; nothing is sent until the popup passes its result to
     * onStartConfirmed.
     */
    public static final Unit onStartClick(ReceiveModeView receiveModeView, View view) {
        ConfirmPopup.Companion confirmPopup = ConfirmPopup.Companion;
        Context context = receiveModeView.getContext();

        String title = receiveModeView.getContext().getString(R.string.start_receive_mode_title);
        String content = receiveModeView.getContext().getString(R.string.start_receive_mode_content);
        String cancelString = receiveModeView.getContext().getString(R.string.exit);
        String confirmString = receiveModeView.getContext().getString(R.string.start);

        confirmPopup.show(
                context,
                new ConfirmPopup.Options(title, content, cancelString, confirmString)
                        .setActionStyle(1)
                        .withContentGravity(8388611)
                        .withTitleGravity(8388627),
                confirmed -> onStartConfirmed(receiveModeView, confirmed)
        );
        return Unit.INSTANCE;
    }

    public static final Unit onStartConfirmed(ReceiveModeView receiveModeView, boolean confirmed) {
        if (confirmed) {
            // The slider value is a float, so it is rounded before conversion; for example 1.4
            // becomes 1 and 1.6 becomes 2, and enable is always passed as 1 on this path.
            int progress = Math.round(receiveModeView.binding.receiveModeSeekBar.getLeftSeekBar().getProgress());
            receiveModeView.enableReceiveMode(1, CastModeView.Companion.progressToChannel(progress));
        }
        return Unit.INSTANCE;
    }

    // Moves the slider to the position matching the reported mode.
    public final void setModeProgress(int mode, int channel) {
        // Mode 1 moves the slider to the left end, mode 2 to the right end and mode 3 to the
        // middle; any other mode leaves it where it is, and channel is not read.
        if (mode == 1) {
            binding.receiveModeSeekBar.setProgress(0f);
        } else if (mode == 2) {
            binding.receiveModeSeekBar.setProgress(2f);
        } else if (mode == 3) {
            binding.receiveModeSeekBar.setProgress(1f);
        }
    }

    /**
     * No signal icon or reset button is offered, while expanding uses the expand button and
     * expandable layout from the binding.
     */
    @Override
    @Nullable
    public ImageView getSignalImageView() {
        return null;
    }

    @Override
    @NotNull
    public View getExpandButton() {
        MaterialButton materialButton = binding.expandButton;
        return materialButton;
    }

    @Override
    @NotNull
    public ExpandableLayout getExpandableLayout() {
        ExpandableLayout expandableLayout = binding.expandableLayout;
        return expandableLayout;
    }

    @Override
    @Nullable
    public MaterialButton getResetButton() {
        return null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupControls();
    }

    /**
     * A null current device passes a null address to getRemoteDevice, and when no remote device
     * comes back the method returns without sending anything.
     */
    public final void enableReceiveMode(int enable, int channel) {
        com.blankj.utilcode.util.LogUtils.v(new Object[]{"Start enableReceiveMode,chanel:" + channel + ",enable: " + enable});
        DeviceInfo deviceInfo = getMDevice();
        BluetoothDevice remoteDevice = BluetoothUtil.getRemoteDevice(deviceInfo != null ? deviceInfo.getEdrAddress() : null);
        if (remoteDevice == null) {
            return;
        }
        // Custom command 27 carries the channel and the enable flag
        byte[] payload = {4, 27, 2, (byte) channel, (byte) enable};
        // The (byte) cast keeps only the low eight bits of channel and enable.
        CommandBase command = CommandBuilder.buildCustomCmd(payload);
        // ReceiveModeCallback only logs the outcome, so nothing in this view changes on success or
        // on failure.
        RCSPController.getInstance().sendRcspCommand(remoteDevice, command, new ReceiveModeCallback());
    }
}
