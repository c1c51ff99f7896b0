/*
 * A collapsible settings card that shows and sets a device-side on/off switch and level through
 * custom RCSP commands. On attach it registers deviceCallback for commands pushed by the device,
 * binds the UI listeners and sends a query whose reply sets the switch and slider; on detach it
 * removes the callback. User changes from the switch, a slider release or the reset button go out
 * through sendHearYourSelfCmd, and SetCommandCallback only logs the replies. setFunctionEnable
 * syncs the switch, slider and card style, and it detaches checkedListener so that these updates
 * are not sent back to the device. Set deviceInfo, normally through FACTORY, before attach; while
 * it is null no command is sent.
 */
package com.evsaza.jlab.widget;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;
import com.google.android.material.button.MaterialButton;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.bluetooth.bean.response.CustomResponse;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jlab.app.R;
import com.evsaza.jlab.data.DeviceInfo;
import com.evsaza.jlab.databinding.WidgetHearyourselfViewBinding;
import com.evsaza.jlab.ui.HelpPopup;
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar;
import com.realsil.sdk.bbpro.ad.AnalyticsTracker;
import com.realsil.sdk.bbpro.listener.RangeChangeListener;
import com.realsil.sdk.bbpro.view.ClickUtils;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.ArraysKt;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HearYourselfView extends BaseView {
    
    /**
     * Builds the view with deviceInfo already set, so the query in onAttachedToWindow has a device
     * to target.
     */
    @NotNull
    public static final Factory FACTORY = new Factory();
    
    @NotNull
    public WidgetHearyourselfViewBinding binding;
    
    /**
     * Target for every query and command; while null, queryHearingLevel and sendHearYourSelfCmd
     * return without sending anything.
     */
    @Nullable
    public DeviceInfo deviceInfo;
    
    public HearYourselfView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout attached to this view; every other method reaches the widgets
        // through this binding.
        binding = WidgetHearyourselfViewBinding.bind(
                LayoutInflater.from(context).inflate(R.layout.widget_hearyourself_view, this, true));
    }
    
    /**
     * Only stores the reference and does not query, so a new value takes effect at the next
     * attach, when onAttachedToWindow runs the query.
     */
    public final void setDeviceInfo(@Nullable DeviceInfo info) {
        this.deviceInfo = info;
    }
    
    // 嗅探设备端的指令
    @NotNull
    public BTRcspEventCallback deviceCallback = new BTRcspEventCallback() {
        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase<?, ?> command) {
            super.onDeviceCommand(device, command);
            if (command == null) return;
            if (command.getId() == 255) {
                byte[] data = ((CustomParam) ((CustomCmd) command).getParam()).getData();
                Log.e("JLab", "onDeviceCommand data:" + ArraysKt.toList(data));
                // Only a three-byte payload starting 2, 2 is handled, and the third byte picks the
                // state: {2, 2, 0} turns the function on, {2, 2, 1} turns it off, and any other
                // third byte is ignored.
                if (data.length == 3 && data[0] == 2 && data[1] == 2) {
                    switch (data[2]) {
                        case 0x00:
                            setFunctionEnable(true);
                            break;
                        case 0x01:
                            setFunctionEnable(false);
                            break;
                    }
                }
            }
        }
    };
    
    // 查询开关状态和当前数值
    public final void queryHearingLevel(DeviceInfo deviceInfo) {
        if (deviceInfo == null) return;
        // Two-byte query; the reply is read only if it matches 0x0C with four data bytes, as
        // checked below.
        byte[] cmd = new byte[]{0x01, 0x0C};
        BluetoothDevice device = BluetoothUtil.getRemoteDevice(deviceInfo.getEdrAddress());
        if (device == null) return;
        CommandBase command = CommandBuilder.buildCustomCmd(cmd);
        RCSPController.getInstance().sendRcspCommand(device, command, new RcspCommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDevice bluetoothDevice, CommandBase<?, ?> commandBase) {
                LogUtils.v("getHearYourSelfLevelCMD onCommandResponse:" + (commandBase == null ? null : commandBase.getStatus()));
                if (commandBase == null) return;
                CustomCmd customCmd = ((CustomCmd) commandBase);
                List<Byte> list = ArraysKt.toList(((CustomResponse) customCmd.getResponse()).getData());
                LogUtils.v("getCurrentHearingOnLevelCMD,success,byte:" + java.util.Arrays.toString(((CustomResponse) customCmd.getResponse()).getData()) + ",asList:" + list);
                // For an accepted reply, index 2 holds the switch state and index 3 the level, so
                // a reply of [x, x, 1, 80] yields enabled with the slider at 80.
                if (com.realsil.sdk.bbpro.fc.JieliHelper.Companion.isCustomReply(commandBase, 0x0C, 4)) {
                    Byte status = list.get(2);
                    // Any status other than 1 counts as off.
                    boolean isEnable = (status == 1);
                    Byte level = list.get(3);
                    LogUtils.v("是否开启：" + isEnable + ",当前数值：" + level);
                    // Goes through setFunctionEnable so that changing the switch does not fire
                    // checkedListener and send the same state back to the device.
                    setFunctionEnable(isEnable);
                    binding.rsbValue.setProgress(level);
                }
            }
            
            @Override
            public void onErrCode(BluetoothDevice bluetoothDevice, BaseError baseError) {
                LogUtils.v("getCurrentHearingOnLevelCMD error:" + baseError.getMessage());
            }
        });
    }
    
    private final void bindListeners() {
        // The card starts in the disabled style until a query reply or a device push reports that
        // the function is on.
        binding.llRoot.setBackgroundResource(R.drawable.control_button_bg_allr8_disable);
        
        ClickUtils.setDebouncedClickListener(binding.ivHelp, 0L, v -> {
            HelpPopup.Options options = new HelpPopup.Options(getContext().getString(R.string.hear_yourself_help_title), getContext().getString(R.string.hear_yourself_help_content), null, null, null, 28, null);
            HelpPopup.companion.show(getContext(), options);
            return Unit.INSTANCE;
        }, 1, null);
        
        // While the card expands or collapses, the switch and help icon fade with the expansion
        // fraction and are hidden at exactly 0; when the layout reports state 0, the card style is
        // applied again from the switch.
        binding.expandableLayout.setOnExpansionUpdateListener((expansionFraction, state) -> {
            binding.mscEnable.setAlpha(expansionFraction);
            binding.mscEnable.setVisibility(expansionFraction > 0f ? VISIBLE : GONE);
            binding.ivHelp.setAlpha(expansionFraction);
            binding.ivHelp.setVisibility(expansionFraction > 0f ? VISIBLE : GONE);
            if (state == 0) setStyleByDeviceRealEnableStatus(binding.mscEnable.isChecked());
        });
        
        binding.rsbValue.setOnRangeChangedListener(new RangeChangeListener() {
            @Override
            public void onStopTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {
                LogUtils.v("onStopTrackingTouch");
                // The left thumb's float progress is rounded, e.g. 79.6 becomes 80, and sent with
                // the switch's current state.
                int level = Math.round(binding.rsbValue.getLeftSeekBar().getProgress());
                sendHearYourSelfCmd(deviceInfo, binding.mscEnable.isChecked(), level);
                AnalyticsTracker.INSTANCE.captureHearYourSelf(getContext(), binding.mscEnable.isChecked(), level, false, deviceInfo);
            }
        });
        
        // Reset always sends the switch as on with level 80. The value passed to captureHearYourSelf
        // afterwards still uses the switch's current checked state.
        ClickUtils.setDebouncedClickListener(binding.mbUndo, 0L, v -> {
            sendHearYourSelfCmd(deviceInfo, true, 80);
            // The slider is moved here as well, because SetCommandCallback does not update the UI.
            binding.rsbValue.setProgress(80.0F);
            AnalyticsTracker.INSTANCE.captureHearYourSelf(getContext(), binding.mscEnable.isChecked(), 80, true, deviceInfo);
            return Unit.INSTANCE;
        }, 1, null);
        
        // Must be this field, not a new lambda, because setFunctionEnable detaches and re-attaches
        // this same instance.
        binding.mscEnable.setOnCheckedChangeListener(checkedListener);
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered before the query goes out and paired with the removal in
        // onDetachedFromWindow; bindListeners runs on every attach and replaces the previous
        // listeners.
        RCSPController.getInstance().addBTRcspEventCallback(deviceCallback);
        bindListeners();
        // Uses the stored deviceInfo; if it is null nothing is sent and the card keeps the
        // disabled style set in bindListeners.
        queryHearingLevel(deviceInfo);
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RCSPController.getInstance().removeBTRcspEventCallback(deviceCallback);
    }
    
    /**
     * Sets the switch without triggering checkedListener by removing it around setChecked, then
     * styles the card and slider; the on branch calls the inherited adjustResetButtonHeight and
     * the off branch calls initResetButton.
     */
    private final void setFunctionEnable(boolean isEnable) {
        binding.mscEnable.setOnCheckedChangeListener(null);
        binding.mscEnable.setChecked(isEnable);
        binding.mscEnable.setOnCheckedChangeListener(checkedListener);
        
        setStyleByDeviceRealEnableStatus(isEnable);
        
        binding.rsbValue.setEnabled(isEnable);
        if (isEnable) {
            binding.rsbValue.getLeftSeekBar().setThumbDrawableId(R.drawable.seek_thumb_main);
            binding.rsbValue.setProgressColor(ContextCompat.getColor(getContext(), R.color.jlab_color_primary));
            adjustResetButtonHeight();
        } else {
            binding.rsbValue.getLeftSeekBar().setThumbDrawableId(R.drawable.seek_thumb_main_disable);
            binding.rsbValue.setProgressColor(getContext().getColor(R.color.seekbar_progress_color_disable));
            initResetButton();
        }
    }
    
    /**
     * Changes only the card's look: full alpha with the normal background when on, 0.7 alpha with
     * the disabled background when off; it leaves the switch and slider untouched.
     */
    private final void setStyleByDeviceRealEnableStatus(boolean isDeviceEnable) {
        if (isDeviceEnable) {
            binding.llExpand.setAlpha(1f);
            binding.llRoot.setBackgroundResource(R.drawable.control_button_bg_allr8_normal);
        } else {
            binding.llExpand.setAlpha(0.7f);
            binding.llRoot.setBackgroundResource(R.drawable.control_button_bg_allr8_disable);
        }
    }
    
    @NotNull
    public final CompoundButton.OnCheckedChangeListener checkedListener = (buttonView, isChecked) -> {
        if (!isChecked) {
            // Turning the switch off also collapses the card.
            binding.expandableLayout.collapse();
            binding.rsbValue.setEnabled(false);
        } else {
            binding.rsbValue.setEnabled(true);
        }
        
        // Sends the slider's current progress truncated rather than rounded as the slider listener
        // does, so 79.6 goes out as 79.
        sendHearYourSelfCmd(deviceInfo, isChecked, (int) binding.rsbValue.getLeftSeekBar().getProgress());
        
        // Syncs the styling again; setChecked here does not call this listener recursively,
        // because setFunctionEnable detaches it first.
        setFunctionEnable(isChecked);
        
        AnalyticsTracker.INSTANCE.captureHearYourSelf(getContext(), isChecked, (int) binding.rsbValue.getLeftSeekBar().getProgress(), false, deviceInfo);
    };
    
    // 设置开关状态和数值
    public final void sendHearYourSelfCmd(@Nullable DeviceInfo deviceInfo, boolean isEnable, int level) {
        // Either null check drops the command without any notice.
        if (deviceInfo == null) return;
        BluetoothDevice device = BluetoothUtil.getRemoteDevice(deviceInfo.getEdrAddress());
        if (device == null) return;
        // Four-byte payload: the two fixed leading bytes, then 1 or 0 for the switch, then the
        // level cast to a byte, which keeps only its low eight bits, e.g. 80 stays 80.
        byte[] cmd = new byte[]{0x03, 0x0B, (byte) (isEnable ? 0x01 : 0x00), (byte) level};
        LogUtils.v("setHearYourSelfCMD:" + ArraysKt.toList(cmd));
        // SetCommandCallback only logs the reply, so the UI is not changed back if the device
        // rejects the setting.
        RCSPController.getInstance().sendRcspCommand(device, CommandBuilder.buildCustomCmd(cmd), new SetCommandCallback());
    }
    
    // 重置按钮
    @NotNull
    @Override
    public MaterialButton getResetButton() {
        return binding.mbUndo;
    }
    
    // 展开按钮
    @NotNull
    @Override
    public View getExpandButton() {
        return binding.llExpand;
    }
    
    // 展开布局
    @NotNull
    @Override
    public ExpandableLayout getExpandableLayout() {
        return binding.expandableLayout;
    }
    
    public static final class Factory {
        @NotNull
        public final HearYourselfView create(@NotNull Context context, @NotNull DeviceInfo deviceInfo) {
            // Null attrs, so no XML attributes apply to a view made this way.
            HearYourselfView view = new HearYourselfView(context, null);
            view.setDeviceInfo(deviceInfo);
            return view;
        }
    }
}
