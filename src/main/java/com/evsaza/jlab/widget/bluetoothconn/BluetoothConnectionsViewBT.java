/*
 * Builds a title button view that starts the Bluetooth connections screen for a chosen device. The
 * device comes from setDevice, usually through the companion's create, which builds the view with
 * null attributes. On every attach, a debounced click listener is placed on the title through
 * ClickUtils. A click calls openConnectionsPage, which passes the view's context and the current
 * mDevice to BluetoothConnectionsActivity's start. The three BaseView accessors return null, so
 * there is no reset button, expand button or expandable layout.
 */
package com.evsaza.jlab.widget.bluetoothconn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.data.DeviceInfo;
import com.evsaza.jlab.databinding.WidgetBluetoothConnectionsViewBinding;
import com.evsaza.jlab.ui.bluetoothconn.BluetoothConnectionsActivity;
import com.evsaza.jlab.widget.BaseView;
import kotlin.Unit;
import com.realsil.sdk.bbpro.functions2.Function1;
import com.realsil.sdk.bbpro.view.ClickUtils;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BluetoothConnectionsViewBT extends BaseView {

    public DeviceInfo mDevice;
    public final WidgetBluetoothConnectionsViewBinding binding;

    public BluetoothConnectionsViewBT(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.widget_bluetooth_connections_view, this, true);

        this.binding = WidgetBluetoothConnectionsViewBinding.bind(view);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The title button comes from the binding made in the constructor, so it exists before any
        // attach.
        MaterialButton mbTitle = binding.mbTitle;
        // clicking the title opens the connections page
        ClickUtils.setDebouncedClickListener(mbTitle, 0L, (Function1<View, Unit>) view -> openConnectionsPage(this, view), 1, null);
    }

    /**
     * Takes the view explicitly so the click lambda can delegate to it; mDevice is read when
     * clicked, so it reflects the latest setDevice call. It returns Unit to fit Function1.
     */
    public static final Unit openConnectionsPage(BluetoothConnectionsViewBT connectionsView, View it) {
        BluetoothConnectionsActivity.Companion activityCompanion = BluetoothConnectionsActivity.Companion;
        Context context = connectionsView.getContext();
        activityCompanion.start(context, connectionsView.mDevice);
        return Unit.INSTANCE;
    }

    /**
     * This must run before a click for the connections page to receive a device.
     */
    public void setDevice(@NotNull DeviceInfo device) {
        this.mDevice = device;
    }

    @Override
    @Nullable
    public MaterialButton getResetButton() {
        // With no reset button, this returns null.
        return null;
    }

    @Override
    @Nullable
    public View getExpandButton() {
        // With no expand button, this returns null.
        return null;
    }

    @Override
    @Nullable
    public ExpandableLayout getExpandableLayout() {
        // With no expandable section, this returns null.
        return null;
    }

    public static final class Companion {
        public Companion() {
            super();
        }

        @NotNull
        public final BluetoothConnectionsViewBT create(@NotNull Context context, @NotNull DeviceInfo device) {
            // Built in code, so there are no XML attributes to pass.
            BluetoothConnectionsViewBT view = new BluetoothConnectionsViewBT(context, null);
            view.setDevice(device);
            return view;
        }

    }

    @NotNull
    public static final BluetoothConnectionsViewBT.Companion companion = new BluetoothConnectionsViewBT.Companion();
}
