/*
 * Shows a button that pops up a device serial number fetched over the Bluetrum device link. While
 * the view is attached, it registers a device-info callback keyed by 43 with the shared
 * DeviceCommManager and sends a CommonRequest for it. Any non-empty reply is stored in snCode, and
 * detaching removes the key. A click opens a ConfirmPopup that reads snCode at click time, so
 * clicking before any reply shows an empty serial. setDevice only records the DeviceInfo, and
 * nothing in this view reads it back.
 */
package com.evsaza.jlab.widget.sn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zennelia.base.widget.ConfirmPopup;

import com.blankj.utilcode.util.LogUtils;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.jlab.app.R;
import com.evsaza.jlab.data.DeviceInfo;
import com.evsaza.jlab.databinding.WidgetSnViewBinding;
import com.evsaza.jlab.platform.bluetrum.BluetrumManager;
import com.evsaza.jlab.platform.bluetrum.CommonRequest;
import com.evsaza.jlab.platform.bluetrum.sdk.DeviceCommManager;
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler.MyByteArrayPayloadHandler;
import com.realsil.sdk.bbpro.functions2.Function1;
import com.realsil.sdk.bbpro.view.ClickUtils;

import java.nio.charset.StandardCharsets;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SNButtonViewBT extends ConstraintLayout {

    /**
     * Single companion instance behind the static create; the null argument is the marker, which
     * is ignored.
     */
    public static final Companion Companion = new Companion(null);

    /** Kotlin callers reach the companion's factory under the class name. */
    public static @NotNull SNButtonViewBT create(@NotNull Context context, @NotNull DeviceInfo device) {
        return Companion.create(context, device);
    }

    /**
     * Set by setDevice after construction; it stays null for a view built through the two-argument
     * constructor until setDevice is called.
     */
    public @Nullable DeviceInfo device;
    public final @NotNull WidgetSnViewBinding binding;
    /**
     * Starts as "" and is replaced only by a non-empty reply in onSnReceived, so it keeps the last
     * value received across reattachments.
     */
    public @NotNull String snCode;

    public static final class Companion {

        /**
         * The marker is ignored; this just runs the no-argument constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {}

        public @NotNull SNButtonViewBT create(@NotNull Context context, @NotNull DeviceInfo device) {
            // Mask 2 with null attrs builds the view without XML attributes. setDevice must follow
            // because the device is not a constructor argument.
            final SNButtonViewBT view = new SNButtonViewBT(context, null, 2, null);
            view.setDevice(device);
            return view;
        }
    }

    public SNButtonViewBT(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        WidgetSnViewBinding mBinding;
        // Inflating with attachToRoot true adds the layout's children to this ConstraintLayout.
        // bind then finds them, including deviceSnButton used on attach.
        View inflated = LayoutInflater.from(context).inflate(R.layout.widget_sn_view, this, true);
        mBinding = WidgetSnViewBinding.bind(inflated);
        binding = mBinding;
        snCode = "";
    }

    // Bit 2 of the mask means attrs was left at its default (null).
    public SNButtonViewBT(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs);
    }

    public static final void onSnReceived(SNButtonViewBT snButtonView, byte[] it) {
        // A null or empty payload is ignored, leaving the previous snCode in place.
        if (it != null && it.length != 0) {
            // Gson renders the bytes as a JSON array of numbers for the log line only; the stored
            // code is the UTF-8 decoding below.
            String json = new Gson().toJson(it);
            LogUtils.d("得到SN码:" + json);
            snButtonView.snCode = new String(it, StandardCharsets.UTF_8);
        }
    }

    public static final Unit onSnButtonClick(SNButtonViewBT snButtonView, View it) {
        // The title is the two localized strings joined by a space. The message repeats the title,
        // adds a colon and newline, then the current snCode. The third option is empty and the
        // fourth is the confirm label.
        final ConfirmPopup.Options options = new ConfirmPopup.Options(snButtonView.getContext().getString(R.string.device_s_n) + " " + snButtonView.getContext().getString(R.string.tracking_code), snButtonView.getContext().getString(R.string.device_s_n) + " " + snButtonView.getContext().getString(R.string.tracking_code) + ":\n" + snButtonView.snCode, "", snButtonView.getContext().getString(R.string.confirm));
        ConfirmPopup.Companion companion = ConfirmPopup.Companion;
        Context context = snButtonView.getContext();
        // The popup result goes to onConfirmResult, which does nothing, so neither choice changes
        // this view's state.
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
        // If the manager is null, the callback is not registered; a null at the second lookup also
        // skips the request, and snCode keeps its value.
        DeviceCommManager deviceCommManager = BluetrumManager.INSTANCE.getDeviceCommManager();
        if (deviceCommManager != null) {
            // Registration precedes the request so its reply finds a handler already keyed under
            // 43.
            deviceCommManager.registerDeviceInfoCallback((byte) 43, MyByteArrayPayloadHandler.class, snBytes -> onSnReceived(this, snBytes));
        }
        // Request device info of type 43, answered through the callback above.
        CommonRequest commonRequest = new CommonRequest((byte) 39, new byte[]{43});
        // The manager is looked up again rather than reused from above, with its own null check.
        DeviceCommManager requestManager = BluetrumManager.INSTANCE.getDeviceCommManager();
        if (requestManager != null) {
            requestManager.sendRequest(commonRequest);
        }
        MaterialButton deviceSnButton = binding.deviceSnButton;
        // The listener is set on every attach; the lambda passes this view so the popup reads its
        // snCode.
        ClickUtils.setDebouncedClickListener(deviceSnButton, 0L, (Function1<View, Unit>) view -> onSnButtonClick(this, view), 1, null);
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DeviceCommManager deviceCommManager = BluetrumManager.INSTANCE.getDeviceCommManager();
        if (deviceCommManager != null) {
            // The callback is removed by key 43 alone, so the key must match the one registered in
            // onAttachedToWindow.
            deviceCommManager.unregisterDeviceInfoCallback((byte) 43);
        }
    }
}
