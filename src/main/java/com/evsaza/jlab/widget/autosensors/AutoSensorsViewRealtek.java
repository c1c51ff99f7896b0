/*
 * Shows and toggles a Realtek peripheral's ear detection through the vendor client of a peripheral
 * connection manager looked up by device address. On attach, the view registers a vendor callback,
 * dims the view, clears the reported flag and requests the status. A device info change with flag
 * 55 marks the status as reported and, on the UI thread, sets switch and style without firing the
 * listener. The listener sends a toggle command only after that report and reverts the switch if
 * the send fails. The manager is looked up once and cached, so setDevice must come before the
 * first attach.
 */
package com.evsaza.jlab.widget.autosensors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.blankj.utilcode.util.LogUtils;
import com.jlab.app.R;
import com.evsaza.jlab.data.DeviceInfo;
import com.evsaza.jlab.databinding.WidgetLightSensationViewBinding;
import com.evsaza.jlab.platform.lorvevel.LifecycleUtils;
import com.realsil.sdk.bbpro.MultiPeripheralConnectionManager;
import com.realsil.sdk.bbpro.PeripheralConnectionManager;
import com.realsil.sdk.bbpro.ad.AnalyticsTracker;
import com.realsil.sdk.bbpro.core.BeeError;
import kotlin.Unit;
import com.realsil.sdk.bbpro.vendor.VendorModelCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AutoSensorsViewRealtek extends LinearLayoutCompat {

    public WidgetLightSensationViewBinding binding;

    public DeviceInfo device;

    @NotNull
    public final CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public PeripheralConnectionManager peripheralManager;

    /**
     * False from each attach until the first ear detection report; while it is false and a device
     * is set, taps are reverted.
     */
    private boolean earDetectionStatusReported;

    @NotNull
    public final VendorModelCallback vendorCallback = new VendorModelCallback() {
        @Override
        public void onDeviceInfoChanged(int changeFlag, com.realsil.sdk.bbpro.model.DeviceInfo realtekDeviceInfo) {
            super.onDeviceInfoChanged(changeFlag, realtekDeviceInfo);
            // 55: ear detection status reported
            if (changeFlag == 55) {
                Object[] logArgs = new Object[]{"onDeviceInfoChanged,isEarDetectionOn-->:" + realtekDeviceInfo.isEarDetectionOn()};
                LogUtils.v(logArgs);
                // The switch and style are changed through runOnUIThread rather than directly on
                // the callback's thread.
                LifecycleUtils.INSTANCE.runOnUIThread(() -> syncEarDetection(AutoSensorsViewRealtek.this,realtekDeviceInfo));
            }
        }
        // Sets the flag before updating the switch, so taps are accepted from the moment the real
        // state is shown.
        private Unit syncEarDetection(AutoSensorsViewRealtek realtekView,com.realsil.sdk.bbpro.model.DeviceInfo realtekDeviceInfo){
            realtekView.earDetectionStatusReported = true;
            realtekView.setIsCheckOnlyUI(realtekDeviceInfo.isEarDetectionOn());
            return Unit.INSTANCE;
        }

        @Override
        public void onOperationComplete(int opCode, byte type) {
            super.onOperationComplete(opCode, type);
        }
    };

    public AutoSensorsViewRealtek(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.widget_light_sensation_view, this, true);

        binding = WidgetLightSensationViewBinding.bind(view);
        // Sends a toggle, not the new isChecked value. The switch matches the device only if it
        // showed the device's real state before the tap. With no device, nothing is sent, but the
        // style still changes. With a device, a tap before the status reply is undone.
        checkedChangeListener = (buttonView, isChecked) -> {
            if (device != null && !earDetectionStatusReported) {
                // The listener is removed while flipping back, so the revert does not re-enter
                // this lambda.
                buttonView.setOnCheckedChangeListener(null);
                buttonView.setChecked(!isChecked);
                attachCheckedListener();
                return;
            }
            if (device != null) {
                // Any non-zero code in the returned BeeError is handled below as a failure.
                BeeError it = this.getBeeProManager().getVendorClient().toggleEarDetectionStatus();
                Object[] logArgs = new Object[]{"toggleEarDetectionStatus:" + it};
                LogUtils.v(logArgs);
                // A failed send leaves the device as it was, so the switch goes back.
                int code = it.code;
                if (code != 0) {
                    // setIsCheckOnlyUI restores both switch and style to the previous value
                    // without firing this listener again.
                    setIsCheckOnlyUI(!isChecked);
                    return;
                }
            }
            // Reached after a successful send, or when no device is set.
            setStyleByDeviceRealEnableStatus(isChecked);
            AnalyticsTracker.INSTANCE.captureAutoPlayPauseSensor(context, isChecked, device);
        };
    }

    /**
     * The lookup uses the device's EDR address, or null when no device is set, and the result is
     * kept; a later setDevice does not change the cached manager.
     */
    private final PeripheralConnectionManager getBeeProManager() {
        if (peripheralManager ==null) {
            peripheralManager = MultiPeripheralConnectionManager.getInstance(getContext()).getPeripheralConnectionManager(device!=null? device.getEdrAddress() : null);
        }
        PeripheralConnectionManager manager = peripheralManager;
        return manager;
    }

    private void attachCheckedListener() {
        binding.enableSwitch.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * For example, true gives alpha 1 with the normal background, and false gives alpha 0.7 with
     * the disabled background.
     */
    private void setStyleByDeviceRealEnableStatus(boolean isEnable) {
        if (isEnable) {
            binding.lightButton.setAlpha(1.0F);
            binding.contentLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_normal);
        } else {
            binding.lightButton.setAlpha(0.7F);
            binding.contentLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_disable);
        }
    }


    /**
     * The new device only reaches the manager if this runs before getBeeProManager is first
     * called.
     */
    public void setDevice(@Nullable DeviceInfo device) {
        this.device = device;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachCheckedListener();
        // The callback is registered before the status request below so the reply is not missed.
        getBeeProManager().getVendorClient().registerCallback(vendorCallback);
        // Only the background is dimmed; the switch keeps its old position until the reply
        // arrives.
        binding.contentLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_disable);
        // Cleared on every attach, so taps after reattaching are blocked until a fresh report
        // arrives.
        earDetectionStatusReported = false;
        getBeeProManager().getVendorClient().getEarDetectionStatus();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This reuses the cached manager, so it unregisters from the same vendor client used on
        // attach.
        getBeeProManager().getVendorClient().unregisterCallback(vendorCallback);
    }

    /**
     * Sets style first, then the switch with its listener detached, so showing the device's state
     * never sends a toggle.
     */
    public final void setIsCheckOnlyUI(boolean isEarDetectionOn) {
        setStyleByDeviceRealEnableStatus(isEarDetectionOn);
        binding.enableSwitch.setOnCheckedChangeListener(null);
        binding.enableSwitch.setChecked(isEarDetectionOn);
        binding.enableSwitch.setOnCheckedChangeListener(checkedChangeListener);
    }


    public static final class Companion {
        public Companion() {
            super();
        }

        @NotNull
        public final AutoSensorsViewRealtek create(@NotNull Context context, @NotNull DeviceInfo device) {
            // Built in code, so there are no XML attributes to pass.
            AutoSensorsViewRealtek view = new AutoSensorsViewRealtek(context, null);
            view.setDevice(device);
            return view;
        }

    }

    @NotNull
    public static final AutoSensorsViewRealtek.Companion companion = new AutoSensorsViewRealtek.Companion();
}
