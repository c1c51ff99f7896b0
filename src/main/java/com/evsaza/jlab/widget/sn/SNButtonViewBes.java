/*
 * Shows a button that pops up a device serial number obtained through the shared BesManager. The
 * constructor builds one BesCallback and keeps it in listener. onAttachedToWindow registers that
 * callback and sends a command to the device's EDR address, and onDetachedFromWindow unregisters
 * the same instance. Packets whose parsed third byte is -115 have their middle bytes decoded as
 * UTF-8 into snCode. A click opens a ConfirmPopup showing whatever snCode holds at that moment,
 * which is empty until a matching packet arrives.
 */
package com.evsaza.jlab.widget.sn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zennelia.base.widget.ConfirmPopup;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.data.DeviceInfo;
import com.evsaza.jlab.databinding.WidgetSnViewBinding;
import com.evsaza.jlab.platform.bes.BesCallback;
import com.evsaza.jlab.platform.bes.BesDataParser;
import com.evsaza.jlab.platform.bes.BesManager;
import com.realsil.sdk.bbpro.functions2.Function1;
import com.realsil.sdk.bbpro.view.ClickUtils;

import java.nio.charset.StandardCharsets;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SNButtonViewBes extends ConstraintLayout {

    public static final Companion Companion = new Companion(null);

    /** Kotlin callers reach the companion's factory under the class name. */
    public static @NotNull SNButtonViewBes create(@NotNull Context context, @NotNull DeviceInfo device) {
        return Companion.create(context, device);
    }

    /**
     * Read on attach for its EDR address; if it is unset, the command is sent with a null address.
     */
    public @Nullable DeviceInfo device;
    public final @NotNull WidgetSnViewBinding binding;
    public @NotNull String snCode;

    /**
     * Held in a field so detach can unregister the same instance that attach registered.
     */
    public @NotNull BesCallback listener;

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

        public @NotNull SNButtonViewBes create(@NotNull Context context, @NotNull DeviceInfo device) {
            // Mask 2 with null attrs builds the view without XML attributes. setDevice then runs
            // before the caller can attach the view, since onAttachedToWindow reads the device.
            final SNButtonViewBes view = new SNButtonViewBes(context, null, 2, null);
            view.setDevice(device);
            return view;
        }
    }

    public SNButtonViewBes(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        WidgetSnViewBinding mBinding;
        View inflated = LayoutInflater.from(context).inflate(R.layout.widget_sn_view, this, true);
        mBinding = WidgetSnViewBinding.bind(inflated);
        binding = mBinding;
        snCode = "";
        listener = new BesCallback() {
            @Override // com.evsaza.jlab.platform.bes.BesCallback
            public void onPacketReceived(String mac, byte[] byteArray) {
                // parseThirdByte may return null, and such a packet is skipped like any other
                // non-matching one.
                Integer parseThirdByte = BesDataParser.INSTANCE.parseThirdByte(byteArray);
                // -115 marks the SN reply; the SN is bytes 6 up to length - 3.
                if (parseThirdByte != null && parseThirdByte.intValue() == -115) {
                    // For a 20-byte packet this copies indices 6 through 16, 11 bytes, leaving out
                    // the first six and the last three.
                    byte[] snBytes = java.util.Arrays.copyOfRange(byteArray, 6, byteArray.length - 3);
                    String sn = new String(snBytes, StandardCharsets.UTF_8);
                    // Every matching packet overwrites snCode; the mac argument is not compared
                    // with this view's device.
                    SNButtonViewBes.updateSnCode(SNButtonViewBes.this, sn);
                }
            }
        };
    }

    // Bit 2 of the mask means attrs was left at its default (null).
    public SNButtonViewBes(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs);
    }

    public static final void updateSnCode(SNButtonViewBes snButtonView, String snCode) {
        // Plain assignment with no UI refresh; the value is read only when the popup is built on
        // click.
        snButtonView.snCode = snCode;
    }

    public static final Unit onSnButtonClick(SNButtonViewBes snButtonView, View it) {
        // The title is the two localized strings joined by a space. The message adds a colon, a
        // newline and the current snCode. The third option is empty and the fourth is the confirm
        // label.
        final ConfirmPopup.Options options = new ConfirmPopup.Options(snButtonView.getContext().getString(R.string.device_s_n) + " " + snButtonView.getContext().getString(R.string.tracking_code), snButtonView.getContext().getString(R.string.device_s_n) + " " + snButtonView.getContext().getString(R.string.tracking_code) + ":\n" + snButtonView.snCode, "", snButtonView.getContext().getString(R.string.confirm));
        ConfirmPopup.Companion companion = ConfirmPopup.Companion;
        Context context = snButtonView.getContext();
        // onConfirmResult ignores the flag, so the popup's outcome changes nothing here.
        companion.create(context, options, confirmed -> onConfirmResult(confirmed));
        return Unit.INSTANCE;
    }

    public static final Unit onConfirmResult(boolean confirmed) {
        return Unit.INSTANCE;
    }

    public final void setDevice(@NotNull DeviceInfo device) {
        this.device = device;
    }

    @Override // android.view.View
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        BesManager besManager = BesManager.INSTANCE;
        // Registering before sendCommandQ means the callback is already in place when the reply
        // comes back.
        besManager.registerCallback(listener);
        DeviceInfo deviceInfo = device;
        besManager.sendCommandQ(deviceInfo != null ? deviceInfo.getEdrAddress() : null);
        MaterialButton deviceSnButton = binding.deviceSnButton;
        // The listener is set on every attach and passes this view so the popup reads its current
        // snCode.
        ClickUtils.setDebouncedClickListener(deviceSnButton, 0L, (Function1<View, Unit>) view -> onSnButtonClick(this, view), 1, null);
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the instance registered on attach, so this view stops getting packets once it
        // leaves the window.
        BesManager.INSTANCE.unregisterCallback(listener);
    }
}
