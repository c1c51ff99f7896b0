/*
 * Shows troubleshooting options for the device currently selected in DeviceStore and sends each
 * button to a help page or to the contact screen. initView reads the device once into deviceInfo,
 * shows or hides the header and the pairing button from it, and then binds the buttons. The static
 * open* handlers read that same field when a click arrives. Pages open through
 * WebViewActivity.Companion.startDefault with the title shown, and the device-specific guides
 * build their address from the pid through HelpLinks, falling back to "0" when no device or pid is
 * known.
 */
package com.evsaza.jlab.ui.troubleshooting;

import android.os.Bundle;
import android.view.View;

import cn.zennelia.base.base.BaseActivity;

import com.google.android.material.button.MaterialButton;
import com.evsaza.jlab.data.DeviceInfo;
import com.evsaza.jlab.databinding.TroubleshottingActivityBinding;
import com.evsaza.jlab.widget.DeviceHeaderView;
import com.realsil.sdk.bbpro.ad.DeviceImageResolver;
import com.realsil.sdk.bbpro.ad.DeviceStore;
import com.realsil.sdk.bbpro.ad.HelpLinks;
import com.realsil.sdk.bbpro.functions2.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import com.realsil.sdk.bbpro.view.ClickUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TroubleshootingActivity extends BaseActivity<TroubleshottingActivityBinding> {
    @NotNull
    public static final Companion Companion = new Companion(null);

    /**
     * Set only in initView, before any listener is bound; null means no device is in use, and the
     * handlers then use pid "0".
     */
    @Nullable
    public DeviceInfo deviceInfo;

    /**
     * Click handler for the support button that opens a fixed help address titled with the
     * device_support string. The view argument is only null-checked, and Unit is returned because
     * the debounced listener takes a Function1 returning Unit.
     */
    public static final Unit openDeviceSupport(TroubleshootingActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(it, "it");
        WebViewActivity.Companion companion = WebViewActivity.Companion;
        String title = activity.getString(com.jlab.app.R.string.device_support);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // A null showTitle with mask 8 makes startDefault substitute true, so the page's own title
        // replaces this one once it is received.
        WebViewActivity.Companion.startDefault(companion, activity, title, "https://help.example/", null, 8, null);
        return Unit.INSTANCE;
    }

    public static final Unit openSetupVideo(TroubleshootingActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(it, "it");
        WebViewActivity.Companion companion = WebViewActivity.Companion;
        String title = activity.getString(com.jlab.app.R.string.setup_video);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        HelpLinks helpLinks = HelpLinks.INSTANCE;
        DeviceInfo deviceInfo = activity.deviceInfo;
        // Example: with no device in use, deviceInfo is null, pid is null, and "0" is passed to
        // getSetupLinkUrl.
        String pid = deviceInfo != null ? deviceInfo.getPid() : null;
        if (pid == null) {
            pid = "0";
        }
        WebViewActivity.Companion.startDefault(companion, activity, title, helpLinks.getSetupLinkUrl(pid), null, 8, null);
        return Unit.INSTANCE;
    }

    /**
     * Opens the same fixed address as openDeviceSupport but titles it how_to_pair; its button is
     * visible only for pid "2036".
     */
    public static final Unit openHowToPair(TroubleshootingActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(it, "it");
        WebViewActivity.Companion companion = WebViewActivity.Companion;
        String title = activity.getString(com.jlab.app.R.string.how_to_pair);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        WebViewActivity.Companion.startDefault(companion, activity, title, "https://help.example/", null, 8, null);
        return Unit.INSTANCE;
    }

    /**
     * Works like openSetupVideo, but the address comes from getResetLinkUrl, with the same "0"
     * fallback.
     */
    public static final Unit openDeviceReset(TroubleshootingActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(it, "it");
        WebViewActivity.Companion companion = WebViewActivity.Companion;
        String title = activity.getString(com.jlab.app.R.string.device_reset_guide);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        HelpLinks helpLinks = HelpLinks.INSTANCE;
        DeviceInfo deviceInfo = activity.deviceInfo;
        String pid = deviceInfo != null ? deviceInfo.getPid() : null;
        if (pid == null) {
            pid = "0";
        }
        WebViewActivity.Companion.startDefault(companion, activity, title, helpLinks.getResetLinkUrl(pid), null, 8, null);
        return Unit.INSTANCE;
    }

    /**
     * Opens the contact screen directly, without going through WebViewActivity.
     */
    public static final Unit openContact(TroubleshootingActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(it, "it");
        ContactHomeActivity.Companion.start(activity);
        return Unit.INSTANCE;
    }

    /**
     * Wires each of the five buttons to its handler through a debounced listener. It is called
     * once, at the end of initView, so hidden buttons are still bound and work if they are shown
     * later.
     */
    private final void bindClickListeners() {
        MaterialButton deviceSupportButton = getBinding().deviceSupportButton;
        Intrinsics.checkNotNullExpressionValue(deviceSupportButton, "mbDeviceSupport");
        ClickUtils.setDebouncedClickListener(deviceSupportButton, 0L, (Function1<View, Unit>) view -> openDeviceSupport(this, view), 1, null);
        MaterialButton setupVideoButton = getBinding().setupVideoButton;
        Intrinsics.checkNotNullExpressionValue(setupVideoButton, "mbSetupVideo");
        ClickUtils.setDebouncedClickListener(setupVideoButton, 0L, (Function1<View, Unit>) view -> openSetupVideo(this, view), 1, null);
        MaterialButton howToPairButton = getBinding().howToPairButton;
        Intrinsics.checkNotNullExpressionValue(howToPairButton, "mbHowToPair");
        ClickUtils.setDebouncedClickListener(howToPairButton, 0L, (Function1<View, Unit>) view -> openHowToPair(this, view), 1, null);
        MaterialButton deviceResetButton = getBinding().deviceResetButton;
        Intrinsics.checkNotNullExpressionValue(deviceResetButton, "mbDeviceReset");
        ClickUtils.setDebouncedClickListener(deviceResetButton, 0L, (Function1<View, Unit>) view -> openDeviceReset(this, view), 1, null);
        MaterialButton contactButton = getBinding().contactButton;
        Intrinsics.checkNotNullExpressionValue(contactButton, "mbContact");
        ClickUtils.setDebouncedClickListener(contactButton, 0L, (Function1<View, Unit>) view -> openContact(this, view), 1, null);
    }

    @Override // cn.zennelia.base.base.BaseActivity
    public void initView(@Nullable Bundle bundle) {
        // Read once per initView; the handlers use this field rather than DeviceStore, so a device
        // chosen later is not picked up until initView runs again.
        DeviceInfo usingDevice = DeviceStore.INSTANCE.getUsingDevice();
        this.deviceInfo = usingDevice;
        if (usingDevice != null) {
            DeviceHeaderView deviceHeaderView = getBinding().deviceHeaderView;
            DeviceImageResolver deviceImageResolver = DeviceImageResolver.INSTANCE;
            DeviceInfo deviceInfo = this.deviceInfo;
            Intrinsics.checkNotNull(deviceInfo);
            String pid = deviceInfo.getPid();
            DeviceInfo deviceInfo2 = this.deviceInfo;
            Intrinsics.checkNotNull(deviceInfo2);
            String deviceName = deviceInfo2.getDeviceName();
            // A missing name becomes empty so the resolver still gets a string; the image is
            // resolved from pid, name and vid together.
            if (deviceName == null) {
                deviceName = "";
            }
            DeviceInfo deviceInfo3 = this.deviceInfo;
            Intrinsics.checkNotNull(deviceInfo3);
            deviceHeaderView.setImage(deviceImageResolver.resolveBoxImage(pid, deviceName, deviceInfo3.getVid()));
            getBinding().deviceHeaderView.setVisibility(View.VISIBLE);
            DeviceInfo deviceInfo4 = this.deviceInfo;
            Intrinsics.checkNotNull(deviceInfo4);
            // Exact string match, which also accepts a null pid: the pairing guide button is shown
            // only for pid "2036", and any other pid, including null, hides it.
            if (Intrinsics.areEqual(deviceInfo4.getPid(), "2036")) {
                getBinding().howToPairButton.setVisibility(View.VISIBLE);
            } else {
                getBinding().howToPairButton.setVisibility(View.GONE);
            }
        } else {
            // With no device, both the header and the pairing button are hidden; the other buttons
            // stay visible and use pid "0".
            getBinding().deviceHeaderView.setVisibility(View.GONE);
            getBinding().howToPairButton.setVisibility(View.GONE);
        }
        bindClickListeners();
    }

    /**
     * Empty holder; the DefaultConstructorMarker overload only delegates to the no-argument
     * constructor.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
