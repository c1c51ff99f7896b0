/*
 * Lets the user pick one of three listening levels for a Bluetooth device, keeping a seek bar,
 * three level icons and the device in step. On attach it registers infoCallback for command byte
 * 42, binds the UI listeners and sends a DeviceInfoRequest for that byte, and the reply drives
 * setCheckedUI and the seek-bar position. User input goes the other way: the seek bar or an icon
 * sends a SetRequest with command byte 67 through sendSafeHearingCommand and updates the same UI.
 * Levels map as 0 to progress 100, 1 to 50 and 2 to 0, and detaching unregisters the callback.
 */
package com.evsaza.jlab.widget.safehearing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Keep;

import cn.zennelia.base.widget.IconView;

import com.blankj.utilcode.util.LogUtils;
import com.google.android.material.button.MaterialButton;
import com.jlab.app.R;
import com.evsaza.jlab.data.DeviceInfo;
import com.evsaza.jlab.databinding.WidgetSafeHearingOnViewBinding;
import com.evsaza.jlab.platform.bluetrum.BluetrumManager;
import com.evsaza.jlab.platform.bluetrum.sdk.DefaultDeviceCommManager;
import com.evsaza.jlab.platform.bluetrum.sdk.DeviceCommManager;
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request;
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler.BytePayloadHandler;
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.request.DeviceInfoRequest;
import com.evsaza.jlab.ui.HelpPopup;
import com.evsaza.jlab.widget.BaseView;
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar;
import androidx.core.content.ContextCompat;

import com.realsil.sdk.bbpro.ad.AnalyticsTracker;
import com.realsil.sdk.bbpro.functions2.Function1;
import com.realsil.sdk.bbpro.listener.RangeChangeListener;
import kotlin.jvm.internal.Intrinsics;
import com.realsil.sdk.bbpro.view.ClickUtils;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SafeHearing4BT extends BaseView {
    @NotNull
    public static final Companion Companion = new Companion(null);

    /** Kotlin callers reach the companion's factory under the class name. */
    @NotNull
    public static SafeHearing4BT create(@NotNull Context context, @NotNull DeviceInfo device) {
        return Companion.createInstance(context, device);
    }
    @NotNull
    public WidgetSafeHearingOnViewBinding binding;
    /**
     * Starts at 100 (level 0) in the constructor; the stop-tracking listener overwrites it with
     * any thumb position, even ones that send no command.
     */
    public float progress;
    /**
     * Written only by setCheckedUI, so it holds the last level drawn, whether it came from the
     * device reply or from user input.
     */
    public int checkedLevel;
    @Nullable
    public DeviceInfo deviceInfo;
    @NotNull
    public DeviceCommManager.DeviceInfoCallback<Byte> infoCallback = new DeviceCommManager.DeviceInfoCallback<Byte>() {
        // level 0: max (progress 100), 1: 95dB (progress 50), 2: 85dB (progress 0)
        @Override
        public void onReceiveInfo(Byte mode) {
            // A null payload is treated as level 0, so the UI falls back to the max position. Any
            // value other than 0, 1 or 2 still goes through setCheckedUI, which then leaves all
            // three icons white, but progress and the seek bar stay unchanged.
            byte level = mode != null ? mode.byteValue() : (byte) 0;
            setCheckedUI(level);
            if (level != (byte) 0) {
                if (level != (byte) 1) {
                    if (level == (byte) 2) {
                        SafeHearing4BT.this.progress = 0.0f;
                        SafeHearing4BT.this.binding.valueSeekBar.setProgress(SafeHearing4BT.this.progress);
                        return;
                    }
                    return;
                }
                SafeHearing4BT.this.progress = 50.0f;
                SafeHearing4BT.this.binding.valueSeekBar.setProgress(SafeHearing4BT.this.progress);
                return;
            }
            SafeHearing4BT.this.progress = 100.0f;
            SafeHearing4BT.this.binding.valueSeekBar.setProgress(SafeHearing4BT.this.progress);
        }
    };

    @Keep
    public static final class SetRequest extends Request {
        private final int level;

        public SetRequest(byte cmd, int level) {
            super(cmd);
            this.level = level;
        }

        public final int getLevel() {
            return this.level;
        }

        @Override
        @NotNull
        public byte[] getPayload() {
            // Only the low eight bits of level are sent: level 2 yields the payload {2}, while 256
            // would wrap to {0}.
            return new byte[]{(byte) this.level};
        }
    }

    public SafeHearing4BT(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        // The layout is inflated with this view as parent and attached, so the binding's views
        // become children of this view; the seek bar itself is not positioned here and only moves
        // once a reply or user input arrives.
        WidgetSafeHearingOnViewBinding bind = WidgetSafeHearingOnViewBinding.bind(LayoutInflater.from(context).inflate(R.layout.widget_safe_hearing_on_view, this, true));
        Intrinsics.checkNotNullExpressionValue(bind, "bind(...)");
        this.binding = bind;
        this.progress = 100.0f;
    }

    /**
     * When bit value 2 is set in mask the given attribute set is ignored and null is used;
     * createInstance passes 2.
     */
    public SafeHearing4BT(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

        @NotNull
        public final SafeHearing4BT createInstance(@NotNull Context context, @NotNull DeviceInfo device) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(device, "device");
            SafeHearing4BT view = new SafeHearing4BT(context, null, 2, null);
            view.setDeviceInfo(device);
            return view;
        }
    }

    @Override
    @Nullable
    public MaterialButton getResetButton() {
        return null;
    }

    @Override
    @NotNull
    public View getExpandButton() {
        MaterialButton mbExpand = this.binding.expandButton;
        Intrinsics.checkNotNullExpressionValue(mbExpand, "mbExpand");
        return mbExpand;
    }

    @Override
    @NotNull
    public ExpandableLayout getExpandableLayout() {
        ExpandableLayout expandableLayout = this.binding.expandableLayout;
        Intrinsics.checkNotNullExpressionValue(expandableLayout, "expandableLayout");
        return expandableLayout;
    }

    @Override
    public void onAttachedToWindow() {
        // The callback is registered before the request is sent, so the reply to
        // DeviceInfoRequest(42) has a receiver when it arrives. Each getDeviceCommManager call may
        // return null, and the matching step is then skipped without error while the listeners are
        // still bound.
        super.onAttachedToWindow();
        BluetrumManager bluetrumManager = BluetrumManager.INSTANCE;
        DeviceCommManager deviceCommManager = bluetrumManager.getDeviceCommManager();
        if (deviceCommManager != null) {
            deviceCommManager.registerDeviceInfoCallback((byte) 42, BytePayloadHandler.class, this.infoCallback);
        }
        bindListeners();
        DefaultDeviceCommManager deviceCommManager2 = bluetrumManager.getDeviceCommManager();
        if (deviceCommManager2 != null) {
            deviceCommManager2.sendRequest(new DeviceInfoRequest((byte) 42), null);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow, so device replies stop reaching this
        // view's binding once it leaves the window.
        DeviceCommManager deviceCommManager = BluetrumManager.INSTANCE.getDeviceCommManager();
        if (deviceCommManager != null) {
            deviceCommManager.unregisterDeviceInfoCallback((byte) 42);
        }
    }

    private final void bindListeners() {
        this.binding.expandableLayout.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            @Override
            public final void onExpansionUpdate(float expansionFraction, int state) {
                SafeHearing4BT.updateHelpIconAlpha(SafeHearing4BT.this, expansionFraction, state);
            }
        });
        this.binding.valueSeekBar.setOnRangeChangedListener(new RangeChangeListener() {
            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {
                // Only exact thumb positions 0, 50 and 100 send a command. Stopping at 50.0 sends
                // level 1 and highlights icon95, while 49.9 is only logged and stored in progress,
                // and the icons stay as they were.
                if (rangeSeekBar != null) {
                    float position = rangeSeekBar.getLeftSeekBar().getProgress();
                    LogUtils.v("onStopTrackingTouch,当前拖动进度:" + position);
                    SafeHearing4BT.this.progress = position;
                    if (position == 0.0f) {
                        sendSafeHearingCommand(deviceInfo, 2);
                        setCheckedUI(2);
                        return;
                    } else if (position == 50.0f) {
                        sendSafeHearingCommand(deviceInfo, 1);
                        setCheckedUI(1);
                        return;
                    } else if (position == 100.0f) {
                        sendSafeHearingCommand(deviceInfo, 0);
                        setCheckedUI(0);
                        return;
                    } else {
                        return;
                    }
                }
            }
        });
        // Each level icon sends its level, highlights itself, moves the seek bar to the matching
        // position and records an analytics event, using the same level-to-position mapping as
        // infoCallback.
        IconView mb85 = this.binding.icon85;
        Intrinsics.checkNotNullExpressionValue(mb85, "mb85");
        ClickUtils.setDebouncedClickListener(mb85, 0L, (Function1<View, Unit>) view -> SafeHearing4BT.onLevel85Click(this, view), 1, null);
        IconView mb95 = this.binding.icon95;
        Intrinsics.checkNotNullExpressionValue(mb95, "mb95");
        ClickUtils.setDebouncedClickListener(mb95, 0L, (Function1<View, Unit>) view -> SafeHearing4BT.onLevel95Click(this, view), 1, null);
        IconView mbMax = this.binding.maxIcon;
        Intrinsics.checkNotNullExpressionValue(mbMax, "mbMax");
        ClickUtils.setDebouncedClickListener(mbMax, 0L, (Function1<View, Unit>) view -> SafeHearing4BT.onMaxLevelClick(this, view), 1, null);
        ImageView ivHelp = this.binding.helpIcon;
        Intrinsics.checkNotNullExpressionValue(ivHelp, "ivHelp");
        ClickUtils.setDebouncedClickListener(ivHelp, 0L, (Function1<View, Unit>) view -> SafeHearing4BT.onHelpClick(this, view), 1, null);
    }

    public static final void updateHelpIconAlpha(SafeHearing4BT view, float expansionFraction, int state) {
        Intrinsics.checkNotNullParameter(view, "view");
        view.binding.helpIcon.setAlpha(expansionFraction);
        // Fully collapsed (expansionFraction equal to 0) hides the icon so it takes no space; while
        // expanding it fades in with the same fraction.
        view.binding.helpIcon.setVisibility(expansionFraction > 0.0f ? View.VISIBLE : View.GONE);
    }

    public static final Unit onLevel85Click(SafeHearing4BT view, View it) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(it, "it");
        // The progress field keeps its previous value here and only the seek bar moves. The
        // analytics event is recorded even when deviceInfo is null and no command went out.
        view.sendSafeHearingCommand(view.deviceInfo, 2);
        view.setCheckedUI(2);
        view.binding.valueSeekBar.setProgress(0.0f);
        AnalyticsTracker analyticsTracker = AnalyticsTracker.INSTANCE;
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        analyticsTracker.captureSafeHearing(context, "85dB", view.deviceInfo);
        return Unit.INSTANCE;
    }

    public static final Unit onLevel95Click(SafeHearing4BT view, View it) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(it, "it");
        // Same sequence as the 85 dB handler with level 1 and seek-bar position 50.
        view.sendSafeHearingCommand(view.deviceInfo, 1);
        view.setCheckedUI(1);
        view.binding.valueSeekBar.setProgress(50.0f);
        AnalyticsTracker analyticsTracker = AnalyticsTracker.INSTANCE;
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        analyticsTracker.captureSafeHearing(context, "95dB", view.deviceInfo);
        return Unit.INSTANCE;
    }

    public static final Unit onMaxLevelClick(SafeHearing4BT view, View it) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(it, "it");
        // Level 0 puts the seek bar at 100 and is reported to analytics under the label "Default".
        view.sendSafeHearingCommand(view.deviceInfo, 0);
        view.setCheckedUI(0);
        view.binding.valueSeekBar.setProgress(100.0f);
        AnalyticsTracker analyticsTracker = AnalyticsTracker.INSTANCE;
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        analyticsTracker.captureSafeHearing(context, "Default", view.deviceInfo);
        return Unit.INSTANCE;
    }

    public static final Unit onHelpClick(SafeHearing4BT view, View it) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(it, "it");
        // The popup title, body and button text all come from string resources, so the text shown
        // depends on the current locale.
        HelpPopup.Options options = new HelpPopup.Options(view.getContext().getString(R.string.help_title_4_safe_hearing_on), view.getContext().getString(R.string.help_content_4_safe_hearing_on), 0, "https://www.vendor.example/pages/safety", view.getContext().getString(R.string.confirm));
        HelpPopup.Companion companion = HelpPopup.companion;
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        // Unlike the level handlers, this only shows the help popup and records an analytics
        // event; no device command is sent and the UI state is untouched.
        companion.show(context, options);
        AnalyticsTracker analyticsTracker = AnalyticsTracker.INSTANCE;
        Context context2 = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
        analyticsTracker.captureSafeHearing(context2, "Safe Hearing Help", view.deviceInfo);
        return Unit.INSTANCE;
    }

    private final void setCheckedUI(int level) {
        // checkedLevel stores the value even when it is outside 0..2.
        this.checkedLevel = level;
        // All three icons are reset to the white line first, so at most one ends up blue: level 0
        // highlights maxIcon, 1 highlights icon95, 2 highlights icon85, and any other value leaves
        // all three white.
        this.binding.icon85.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.line_vertical_white));
        this.binding.icon95.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.line_vertical_white));
        this.binding.maxIcon.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.line_vertical_white));
        if (level != 0) {
            if (level != 1) {
                if (level != 2) {
                    return;
                }
                this.binding.icon85.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.line_vertical_blue));
                return;
            }
            this.binding.icon95.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.line_vertical_blue));
            return;
        }
        this.binding.maxIcon.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.line_vertical_blue));
    }

    public final void setDeviceInfo(@Nullable DeviceInfo deviceInfo) {
        // May also be called after attachment; the click and seek-bar handlers read this field
        // when they fire, so later commands use whatever value is stored at that moment.
        this.deviceInfo = deviceInfo;
    }

    public final void sendSafeHearingCommand(DeviceInfo deviceInfo, int level) {
        // The log line is written before the null check, so it appears even when nothing is sent.
        LogUtils.v("setSafeHearingOnCMD:level:" + level);
        // deviceInfo is only tested for null and is not put into the request; sending also stops
        // silently when no comm manager is available.
        if (deviceInfo == null) {
            return;
        }
        DeviceCommManager deviceCommManager = BluetrumManager.INSTANCE.getDeviceCommManager();
        if (deviceCommManager != null) {
            // Uses the one-argument sendRequest overload, while onAttachedToWindow calls the
            // two-argument form with a null second argument.
            deviceCommManager.sendRequest(new SetRequest((byte) 67, level));
        }
    }
}
