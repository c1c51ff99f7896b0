/*
 * Shows a switch for the device's auto sensors setting and keeps it in step with the shared
 * BesManager singleton. On attach, the view installs the switch listener, registers a callback and
 * asks the manager for the current status. The callback's onLowLatencyChanged event then sets the
 * switch without firing the listener. A user tap sends the new value, mirrors it in the switch and
 * style, and logs an analytics event. setDevice must run before attach, since attach and the
 * listener both read the device's EDR address. The callback is unregistered on detach.
 */
package com.evsaza.jlab.widget.autosensors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.jlab.app.R;
import com.evsaza.jlab.data.DeviceInfo;
import com.evsaza.jlab.databinding.WidgetLightSensationViewBinding;
import com.evsaza.jlab.platform.bes.BesCallback;
import com.evsaza.jlab.platform.bes.BesManager;
import com.realsil.sdk.bbpro.ad.AnalyticsTracker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AutoSensorsViewBes extends LinearLayoutCompat {

    public WidgetLightSensationViewBinding binding;

    public DeviceInfo mDevice;

    @NotNull
    public final CompoundButton.OnCheckedChangeListener checkedChangeListener;

    @NotNull
    public BesCallback callback = new BesCallback() {
        @Override
        public void onLowLatencyChanged(String mac, boolean enabled) {
            // Status replies land here; setCheckedSilently updates switch and style without
            // sending the value back to the device.
            setCheckedSilently(enabled);
        }
    };

    public AutoSensorsViewBes(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.widget_light_sensation_view, this, true);

        binding = WidgetLightSensationViewBinding.bind(view);
        // The view starts dimmed until a status arrives or the user taps.
        setStyleByDeviceRealEnableStatus(false);
        checkedChangeListener = (buttonView, isChecked) -> {
            // mDevice must be set by now, or this dereference throws; the new isChecked value is
            // sent as is, not a toggle.
            BesManager.INSTANCE.setAutoSensorsEnabled(mDevice.getEdrAddress(), isChecked);
            // The switch already shows isChecked, so this call mainly applies the matching style.
            this.setCheckedSilently(isChecked);
            AnalyticsTracker.INSTANCE.captureAutoPlayPauseSensor(context, isChecked, mDevice);
        };
    }

    /**
     * The listener is removed around setChecked so a programmatic change is not sent to the device
     * as if the user had tapped.
     */
    private void setCheckedSilently(boolean isChecked) {
        binding.enableSwitch.setOnCheckedChangeListener(null);
        binding.enableSwitch.setChecked(isChecked);
        binding.enableSwitch.setOnCheckedChangeListener(checkedChangeListener);
        setStyleByDeviceRealEnableStatus(isChecked);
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
            binding.lightButton.setAlpha(1f);
            binding.contentLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_normal);
        } else {
            binding.lightButton.setAlpha(0.7f);
            binding.contentLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_disable);
        }
    }

    public void setDevice(@NotNull DeviceInfo device) {
        this.mDevice = device;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachCheckedListener();
        BesManager.INSTANCE.registerCallback(callback);
        // The reply comes back through the callback registered just above, so registering first
        // keeps it from being missed.
        BesManager.INSTANCE.requestAutoSensorsStatus(mDevice.getEdrAddress());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow so the manager stops calling into a
        // detached view.
        BesManager.INSTANCE.unregisterCallback(callback);
    }

    public static final class Companion {
        public Companion() {
            super();
        }

        @NotNull
        public final AutoSensorsViewBes create(@NotNull Context context, @NotNull DeviceInfo device) {
            // Built in code, so there are no XML attributes to pass.
            AutoSensorsViewBes view = new AutoSensorsViewBes(context, null);
            view.setDevice(device);
            return view;
        }

    }

    @NotNull
    public static final AutoSensorsViewBes.Companion companion = new AutoSensorsViewBes.Companion();

    /** Kotlin callers reach the companion's factory under the class name. */
    public static @NotNull AutoSensorsViewBes create(@NotNull Context context, @NotNull DeviceInfo device) {
        return companion.create(context, device);
    }
}
