/*
 * Shows a button that pops up a device serial number fetched with a custom RCSP command through
 * RCSPController. On each attach, getSNCodeCMD resolves the BluetoothDevice from the stored
 * DeviceInfo's EDR address and sends the command. A successful reply whose second byte is 46 has
 * its remaining bytes decoded as UTF-8 into snCode. No listener is registered, so detaching has
 * nothing to undo. A click opens a ConfirmPopup with the snCode current at click time, which is
 * empty if no reply has been parsed yet.
 */
package com.evsaza.jlab.widget.sn;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zennelia.base.widget.ConfirmPopup;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.android.material.button.MaterialButton;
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
import com.evsaza.jlab.databinding.WidgetSnViewBinding;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import java.nio.charset.StandardCharsets;
import com.realsil.sdk.bbpro.functions2.Function1;
import com.realsil.sdk.bbpro.view.ClickUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SNButtonViewJL extends ConstraintLayout {

    /**
     * Single companion instance behind the static create; the null argument is the ignored marker.
     */
    public static final Companion Companion = new Companion(null);

    /** Kotlin callers reach the companion's factory under the class name. */
    public static @NotNull SNButtonViewJL create(@NotNull Context context, @NotNull DeviceInfo device) {
        return Companion.create(context, device);
    }

    /**
     * Must be set before attach, because getSNCodeCMD reads its EDR address then; an unset device
     * means a lookup with a null address.
     */
    public @Nullable DeviceInfo device;
    public final @NotNull WidgetSnViewBinding binding;
    /**
     * Empty until a parsed reply replaces it; a failed or non-matching reply leaves the old value.
     */
    public @NotNull String snCode;

    public SNButtonViewJL(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        WidgetSnViewBinding mBinding;
        View inflated = LayoutInflater.from(context).inflate(R.layout.widget_sn_view, this, true);
        mBinding = WidgetSnViewBinding.bind(inflated);
        binding = mBinding;
        snCode = "";
    }

    // Bit 2 of the mask means attrs was left at its default (null).
    public SNButtonViewJL(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs);
    }

    /**
     * Assignment only; the popup reads the field when clicked, so nothing needs redrawing.
     */
    public static final void updateSnCode(SNButtonViewJL snButtonView, String snCode) {
        snButtonView.snCode = snCode;
    }

    public final void setDevice(@NotNull DeviceInfo device) {
        this.device = device;
    }

    @Override // android.view.View
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The command is sent on every attach, so reattaching fetches the serial from the device
        // again.
        getSNCodeCMD();
        MaterialButton deviceSnButton = binding.deviceSnButton;
        ClickUtils.setDebouncedClickListener(deviceSnButton, 0L, (Function1<View, Unit>) view -> onSnButtonClick(this, view), 1, null);
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        // Nothing to release here, because the command callback belongs to one request rather than
        // a standing registration.
        super.onDetachedFromWindow();
    }

    public static final Unit onSnButtonClick(SNButtonViewJL snButtonView, View it) {
        // The title is the two localized strings joined by a space. The message adds a colon, a
        // newline and the current snCode. The third option is empty and the fourth is the confirm
        // label.
        final ConfirmPopup.Options options = new ConfirmPopup.Options(snButtonView.getContext().getString(R.string.device_s_n) + " " + snButtonView.getContext().getString(R.string.tracking_code), snButtonView.getContext().getString(R.string.device_s_n) + " " + snButtonView.getContext().getString(R.string.tracking_code) + ":\n" + snButtonView.snCode, "", snButtonView.getContext().getString(R.string.confirm));
        ConfirmPopup.Companion companion = ConfirmPopup.Companion;
        Context context = snButtonView.getContext();
        companion.create(context, options, confirmed -> onConfirmResult(confirmed));
        return Unit.INSTANCE;
    }

    /**
     * Ignores the popup's result, so confirming leaves this view unchanged.
     */
    private static final Unit onConfirmResult(boolean confirmed) {
        return Unit.INSTANCE;
    }

    private final void getSNCodeCMD() {
        // With no DeviceInfo the address passed is null. If no BluetoothDevice comes back, the
        // method returns before building any command.
        BluetoothDevice device = BluetoothUtil.getRemoteDevice(this.device != null ? this.device.getEdrAddress() : null);
        if (device == null) {
            return;
        }
        // Custom command 46 asks the device for its SN code; the reply echoes 46 in byte 1.
        CommandBase command = CommandBuilder.buildCustomCmd(new byte[]{1, 46});
        // The callback is an inner class, so it holds this view and writes its snCode when the
        // response arrives.
        RCSPController.getInstance().sendRcspCommand(device, command, new RcspCommandCallback() {
            @Override // com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
            public void onCommandResponse(BluetoothDevice device, CommandBase<?, ?> cmd) {
                // Only status 0 is parsed; other statuses are dropped without a log line.
                if (cmd.getStatus() == 0) {
                    Object[] successLog = new Object[1];
                    // The response data is read twice, once as a boxed list for parsing and once
                    // for the hex log.
                    byte[] data = ((CustomResponse) ((CustomCmd) cmd).getResponse()).getData();
                    List<Byte> list = ArraysKt.toList(data);
                    byte[] data2 = ((CustomResponse) ((CustomCmd) cmd).getResponse()).getData();
                    successLog[0] = "getSNCodeCMD success:responseByteList:" + list + "," + ConvertUtils.bytes2HexString(data2);
                    LogUtils.d(successLog);
                    // For a reply of {1, 46, 65, 66} this check passes, the list from index 2 is
                    // {65, 66}, and snCode becomes "AB".
                    if (!list.isEmpty() && list.get(1).byteValue() == 46) {
                        // Byte 0 is read and its value discarded.
                        list.get(0).byteValue();
                        Object[] snLog = new Object[1];
                        Object[] dataLog = new Object[1];
                        List<Byte> subList = list.subList(2, list.size());
                        dataLog[0] = "data:" + subList;
                        // Logged at error level, as is the decoded string below, even though both
                        // report a successful parse.
                        LogUtils.e(dataLog);
                        String sn = new String(CollectionsKt.toByteArray(subList), StandardCharsets.UTF_8);
                        snLog[0] = "data222:" + sn;
                        LogUtils.e(snLog);
                        SNButtonViewJL.updateSnCode(SNButtonViewJL.this, sn);
                    }
                }
            }

            @Override // com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
            public void onErrCode(BluetoothDevice device, BaseError error) {
                // Errors are only logged; snCode keeps its previous value and the command is not
                // resent until the next attach.
                LogUtils.d("getSNCodeCMD error:" + error.getMessage());
            }
        });
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

        public @NotNull SNButtonViewJL create(@NotNull Context context, @NotNull DeviceInfo device) {
            // Mask 2 with null attrs gives a view without XML attributes. setDevice follows so the
            // device is present when the view is attached.
            final SNButtonViewJL view = new SNButtonViewJL(context, null, 2, null);
            view.setDevice(device);
            return view;
        }
    }
}
