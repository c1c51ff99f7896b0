/*
 * A row with a title button and a switch for synced lights, meant to work only while casting is
 * on. setCastMode records the casting state, and while casting is off a tap on the title shows a
 * toast asking the user to start casting. The switch listener is attached on each attach to the
 * window. With casting on, it forwards a toggle to the LightsToggleListener and restyles the
 * title; with casting off, it flips the switch back and shows the same toast.
 */
package com.evsaza.jlab.widget.labsync;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.databinding.WidgetSyncLightsViewBinding;
import com.realsil.sdk.bbpro.helper.ToastHelper;
import kotlin.Unit;
import com.realsil.sdk.bbpro.view.ClickUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SyncLightsView extends LinearLayoutCompat {

    /**
     * This starts false, so every toggle of the switch is undone until setCastMode(true) is
     * called.
     */
    public boolean castModeEnabled;

    @NotNull
    public final CompoundButton.OnCheckedChangeListener checkListener;

    @NotNull
    public WidgetSyncLightsViewBinding binding;

    @Nullable
    public LightsToggleListener lightsListener;

    public interface LightsToggleListener {
        void onToggle(boolean isEnabled);
    }

    public static final class Companion {
        public Companion() {}
    }

    @NotNull
    public static final Companion companion = new Companion();

    public SyncLightsView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.widget_sync_lights_view, this, true);
        this.binding = WidgetSyncLightsViewBinding.bind(root);
        // The listener is created once and shared by attachCheckListener and setIsCheckOnlyUI, so
        // the same instance is put back after a silent update.
        this.checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (castModeEnabled) {
                    LightsToggleListener listener = lightsListener;
                    if (listener != null) {
                        listener.onToggle(isChecked);
                    }

                    setStyleByDeviceRealEnableStatus(isChecked);
                } else {
                    // Setting the opposite value puts the switch back to its state before the tap,
                    // and lightsListener is not called on this path.
                    binding.enableSwitch.setChecked(!isChecked);
                    String message = context.getString(R.string.please_start_casting_in_cast_mode_first);
                    ToastHelper.showToast$default(ToastHelper.INSTANCE, message, null, 2, null);
                }
            }
        };
    }

    private void attachCheckListener() {
        binding.enableSwitch.setOnCheckedChangeListener(checkListener);
    }

    public static final Unit onTitleClick(SyncLightsView syncLightsView, View view) {
        String message = syncLightsView.getContext().getString(R.string.please_start_casting_in_cast_mode_first);
        ToastHelper.showToast$default(ToastHelper.INSTANCE, message, null, 2, null);
        return Unit.INSTANCE;
    }

    /**
     * The title is dimmed to half opacity when disabled, so its look follows the switch state.
     */
    private final void setStyleByDeviceRealEnableStatus(boolean isEnable) {
        if (isEnable) {
            binding.titleButton.setAlpha(1f);
        } else {
            binding.titleButton.setAlpha(0.5f);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachCheckListener();
    }

    public final void setCastMode(boolean isCastEnabled) {
        this.castModeEnabled = isCastEnabled;
        if (isCastEnabled) {
            // With the listener cleared, a tap on the title does nothing while casting is on.
            binding.titleButton.setOnClickListener(null);
        } else {
            MaterialButton titleButton = binding.titleButton;
            ClickUtils.setDebouncedClickListener(
                    titleButton,
                    0L,
                    (button) -> onTitleClick(SyncLightsView.this, (View) button),
                    1,
                    null
            );
        }

    }

    /**
     * Use this to show a state reported by the device without treating it as a user toggle.
     */
    public final void setIsCheckOnlyUI(boolean enabled) {
        setStyleByDeviceRealEnableStatus(enabled);
        // Detaching first keeps the programmatic setChecked away from checkListener, which would
        // otherwise call lightsListener or, with casting off, flip the switch back and show the
        // toast.
        binding.enableSwitch.setOnCheckedChangeListener(null);
        binding.enableSwitch.setChecked(enabled);
        binding.enableSwitch.setOnCheckedChangeListener(checkListener);
    }

    public final void setOnLightsToggleListener(@NotNull LightsToggleListener listener) {
        this.lightsListener = listener;
    }
}
