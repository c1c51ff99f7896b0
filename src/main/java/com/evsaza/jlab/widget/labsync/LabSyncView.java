/*
 * A compact card on BaseView whose title button opens LabSyncActivity for a stored device. The
 * companion's create builds the view without attributes and then calls setDevice. Each attach to
 * the window wires a debounced click on the title, which hands the stored device to the activity
 * launcher. The device has to be set before a click for the launcher to receive it.
 */
package com.evsaza.jlab.widget.labsync;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.data.DeviceInfo;
import com.evsaza.jlab.databinding.WidgetLabsyncViewBinding;
import com.evsaza.jlab.ui.labsync.LabSyncActivity;
import com.evsaza.jlab.widget.BaseView;
import kotlin.Unit;
import com.realsil.sdk.bbpro.view.ClickUtils;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LabSyncView extends BaseView {

    /**
     * This is read when the title is clicked, not when the view attaches, so a later setDevice
     * call changes which device the activity gets.
     */
    public DeviceInfo device;

    @NotNull
    public final WidgetLabsyncViewBinding binding;

    public static final class Companion {
        public Companion() {}

        @NotNull
        public final LabSyncView create(@NotNull Context context, @NotNull DeviceInfo device) {
            LabSyncView view = new LabSyncView(context, null);
            view.setDevice(device);
            return view;
        }
    }

    @NotNull
    public static final Companion companion = new Companion();

    /**
     * The layout is inflated into this view and the binding is taken from the returned root, so
     * the binding's fields point at children inside this view.
     */
    public LabSyncView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.widget_labsync_view, this, true);
        binding = WidgetLabsyncViewBinding.bind(root);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is installed again on every attach, so it is in place whenever the view is
        // on screen.
        ClickUtils.setDebouncedClickListener(binding.titleButton, 0L, view -> openLabSyncActivity(this, (View) view), 1, null);
    }

    public final void setDevice(@NotNull DeviceInfo device) {
        this.device = device;
    }

    /**
     * All three overrides return null, so BaseView gets no expandable section, expand button or
     * reset button from this card.
     */
    @Override
    @Nullable
    public ExpandableLayout getExpandableLayout() {
        return null;
    }

    @Override
    @Nullable
    public View getExpandButton() {
        return null;
    }

    @Override
    @Nullable
    public MaterialButton getResetButton() {
        return null;
    }

    public static final Unit openLabSyncActivity(LabSyncView labSyncView, View view) {
        LabSyncActivity.Launcher launcher = LabSyncActivity.Launcher;
        Context context = labSyncView.getContext();
        DeviceInfo it = labSyncView.device;

        launcher.start(context, it);
        return Unit.INSTANCE;
    }
}
