/*
 * Shows a title button that opens the Bluetooth connections page for the device given through
 * setDevice. Each attach installs a debounced click listener on the title through ClickUtils. On
 * click, openConnectionsPage reads mDevice and hands it with the view's context to
 * BluetoothConnectionsActivity's start. The BaseView accessors for a reset button, expand button
 * and expandable layout all return null here. A companion factory builds the view with null
 * attributes and then sets the device.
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

public final class BluetoothConnectionsView extends BaseView {
    public DeviceInfo mDevice;

    public final WidgetBluetoothConnectionsViewBinding binding;

    public BluetoothConnectionsView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.widget_bluetooth_connections_view, this, true);

        this.binding = WidgetBluetoothConnectionsViewBinding.bind(view);
    }

    /**
     * Takes the view as a parameter so the click lambda can delegate to it; mDevice is read at
     * click time, so a device set after attach is still used. It returns Unit to fit the Function1
     * listener type.
     */
    public static final Unit openConnectionsPage(BluetoothConnectionsView connectionsView, View it) {
        BluetoothConnectionsActivity.Companion activityCompanion = BluetoothConnectionsActivity.Companion;
        Context context = connectionsView.getContext();
        activityCompanion.start(context, connectionsView.mDevice);
        return Unit.INSTANCE;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        MaterialButton mbTitle = this.binding.mbTitle;
        // clicking the title opens the connections page
        ClickUtils.setDebouncedClickListener(mbTitle, 0L, (Function1<View, Unit>) view -> openConnectionsPage(this, view), 1, null);
    }

    public void setDevice(@NotNull DeviceInfo device) {
        this.mDevice = device;
    }

    /**
     * With no reset button, this returns null.
     */
    @Override
    @Nullable
    public MaterialButton getResetButton() {
        return null;
    }

    /**
     * With no expand button, this returns null.
     */
    @Override
    @Nullable
    public View getExpandButton() {
        return null;
    }

    /**
     * With no expandable section, this returns null.
     */
    @Override
    @Nullable
    public ExpandableLayout getExpandableLayout() {
        return null;
    }

    public static final class Companion {
        public Companion() {
            super();
        }

        @NotNull
        public final BluetoothConnectionsView create(@NotNull Context context, @NotNull DeviceInfo device) {
            // Built in code, so there are no XML attributes to pass.
            BluetoothConnectionsView view = new BluetoothConnectionsView(context, null);
            view.setDevice(device);
            return view;
        }

    }

    /**
     * A single shared factory instance is reached through this field.
     */
    public static final BluetoothConnectionsView.Companion companion = new BluetoothConnectionsView.Companion();
}
