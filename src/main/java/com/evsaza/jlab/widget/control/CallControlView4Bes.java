package com.evsaza.jlab.widget.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.jlab.app.R;
import com.lxj.xpopup.core.BasePopupView;
import com.evsaza.jlab.data.DeviceInfo;
import com.evsaza.jlab.databinding.WidgetCallControlViewBinding;
import com.evsaza.jlab.platform.bes.BesCallback;
import com.evsaza.jlab.platform.bes.BesDataParser;
import com.evsaza.jlab.platform.bes.BesManager;
import com.evsaza.jlab.widget.BaseView;
import kotlin.Unit;
import com.realsil.sdk.bbpro.control3.FunctionMenu;
import com.realsil.sdk.bbpro.view.ClickUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Call-control panel for BES devices. Tabs 1–4 show the device's keys for button 1, but only tabs
 * 1–3 are in buttonList, so tab 4 is never enabled, disabled or checked for the reset button.
 */
public final class CallControlView4Bes extends BaseView {

    public static final Companion companion = new Companion();

    /**
     * Null until assigned. Every BesManager request made while it is null is sent with a null
     * address.
     */
    @org.jetbrains.annotations.Nullable
    public DeviceInfo deviceInfo;

    @org.jetbrains.annotations.Nullable
    public KeySwitchPopup4Bes keySwitchPopup;

    public CompoundButton.OnCheckedChangeListener touchControlEnableListener;
    /**
     * In the code here this is written only by setCallControlIsEnableUI, which applies the state
     * the device reports.
     */
    public boolean callControlEnabled;

    @org.jetbrains.annotations.NotNull
    public WidgetCallControlViewBinding binding;

    @org.jetbrains.annotations.NotNull
    public final List<TouchControlButton> buttonList;

    /**
     * The list last received from the device. It stays null until the first key map arrives.
     */
    @org.jetbrains.annotations.Nullable
    public List<BesDataParser.BesKeyData> keysData;

    @org.jetbrains.annotations.NotNull
    public BesCallback besListener;

    public CallControlView4Bes(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.binding = WidgetCallControlViewBinding.bind(LayoutInflater.from(context).inflate(R.layout.widget_call_control_view, this, true));
        this.buttonList = new ArrayList();
        // Callbacks come from the BesManager singleton while this view is attached.
        this.besListener = new BesCallback() {
            @Override // com.evsaza.jlab.platform.bes.BesCallback
            public void onKeyMapUpdated(String address, List<BesDataParser.BesKeyData> keyData) {
                // Keys are drawn before the enable state is requested. The state reply runs
                // checkButtonsConfigured, which reads these buttons.
                CallControlView4Bes.this.setKeysUI(keyData);
                BesManager manager = BesManager.INSTANCE;
                DeviceInfo deviceInfo = CallControlView4Bes.this.deviceInfo;
                manager.requestCallControlState(deviceInfo != null ? deviceInfo.getEdrAddress() : null);
            }

            @Override // com.evsaza.jlab.platform.bes.BesCallback
            public void onFeatureToggled(String address, boolean enabled) {
                CallControlView4Bes.this.setCallControlIsEnableUI(enabled);
                // Must follow setCallControlIsEnableUI because checkButtonsConfigured reads
                // callControlEnabled.
                CallControlView4Bes.this.checkButtonsConfigured();
            }
        };
    }

    /**
     * Each call appends. setupListeners runs on every attach, so attaching the view again adds the
     * same buttons again.
     */
    private final void collectTabButtons() {
        List<TouchControlButton> list = this.buttonList;
        TouchControlButton tcvTab1Left = this.binding.tcvTab1Left;
        list.add(tcvTab1Left);
        List<TouchControlButton> list2 = this.buttonList;
        TouchControlButton tcvTab2Left = this.binding.tcvTab2Left;
        list2.add(tcvTab2Left);
        List<TouchControlButton> list3 = this.buttonList;
        TouchControlButton tcvTab3Left = this.binding.tcvTab3Left;
        list3.add(tcvTab3Left);
    }

    private final void createEnableListener() {
        this.touchControlEnableListener = new CompoundButton.OnCheckedChangeListener() {
            @Override // android.widget.CompoundButton.OnCheckedChangeListener
            public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                CallControlView4Bes.createEnableListener$lambda$0(CallControlView4Bes.this, compoundButton, z);
            }
        };
    }

    /**
     * Runs only on a user toggle, because setCallControlIsEnableUI detaches this listener first.
     * The UI is updated before the command goes out; the reset button follows
     * checkButtonsConfigured.
     */
    public static final void createEnableListener$lambda$0(CallControlView4Bes this$0, CompoundButton button, boolean z) {
        this$0.setExpandButtonColor(z);
        this$0.setContainerBackground(z);
        this$0.setAllKeyButtonCanClick(z);
        this$0.callControlEnabled = z;
        this$0.checkButtonsConfigured();
        this$0.sendEnableTouchControl(z);
    }

    private final void setupListeners() {
        createEnableListener();
        collectTabButtons();
        // Fades the switch in step with the expansion fraction. At 0 it is GONE, so a collapsed
        // panel keeps no space for it.
        this.binding.expandableLayout.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            @Override // net.cachapa.expandablelayout.ExpandableLayout.OnExpansionUpdateListener
            public final void onExpansionUpdate(float f2, int i2) {
                CallControlView4Bes.setupListeners$lambda$1(CallControlView4Bes.this, f2, i2);
            }
        });
        this.binding.mscEnable.setOnCheckedChangeListener(this.touchControlEnableListener);
        TouchControlButton tcvTab1Left = this.binding.tcvTab1Left;
        ClickUtils.setDebouncedClickListener(tcvTab1Left, 200L, view -> setupListeners$lambda$2(this, view));
        TouchControlButton tcvTab2Left = this.binding.tcvTab2Left;
        ClickUtils.setDebouncedClickListener(tcvTab2Left, 200L, view -> setupListeners$lambda$3(this, view));
        TouchControlButton tcvTab3Left = this.binding.tcvTab3Left;
        ClickUtils.setDebouncedClickListener(tcvTab3Left, 200L, view -> setupListeners$lambda$4(this, view));
        MaterialButton mbUndo = this.binding.mbUndo;
        ClickUtils.setDebouncedClickListener(mbUndo, 200L, view -> setupListeners$lambda$5(this, view));
    }

    public static final void setupListeners$lambda$1(CallControlView4Bes this$0, float f2, int i2) {
        this$0.binding.mscEnable.setAlpha(f2);
        if (f2 > 0.0f) {
            this$0.binding.mscEnable.setVisibility(View.VISIBLE);
        } else {
            this$0.binding.mscEnable.setVisibility(View.GONE);
        }
    }

    /**
     * The cast holds because this listener is set only on TouchControlButton views. Arguments are
     * button 1, action 1, and mask 16, so the popup is as wide as the button.
     */
    public static final Unit setupListeners$lambda$2(CallControlView4Bes this$0, View it) {
        TouchControlButton touchControlButton = (TouchControlButton) it;
        showKeySwitchPopup$default(this$0, 1, 1, touchControlButton, touchControlButton.getCurrentKeyData(), null, 16, null);
        return Unit.INSTANCE;
    }

    public static final Unit setupListeners$lambda$3(CallControlView4Bes this$0, View it) {
        TouchControlButton touchControlButton = (TouchControlButton) it;
        showKeySwitchPopup$default(this$0, 1, 2, touchControlButton, touchControlButton.getCurrentKeyData(), null, 16, null);
        return Unit.INSTANCE;
    }

    public static final Unit setupListeners$lambda$4(CallControlView4Bes this$0, View it) {
        TouchControlButton touchControlButton = (TouchControlButton) it;
        showKeySwitchPopup$default(this$0, 1, 3, touchControlButton, touchControlButton.getCurrentKeyData(), null, 16, null);
        return Unit.INSTANCE;
    }

    /**
     * Sends the reset to the device and applies the defaults locally right away, without waiting
     * for a new key map.
     */
    public static final Unit setupListeners$lambda$5(CallControlView4Bes this$0, View it) {
        BesManager manager = BesManager.INSTANCE;
        DeviceInfo deviceInfo = this$0.deviceInfo;
        manager.resetCallKeys(deviceInfo != null ? deviceInfo.getEdrAddress() : null);
        // Updates the buttons only. keysData keeps the values it held before the reset.
        this$0.applyDefaultKeys();
        this$0.checkButtonsConfigured();
        return Unit.INSTANCE;
    }

    /**
     * Returns true, and shows the reset button, only when call control is on and at least one of
     * tabs 1–3 differs from its normal function. When disabled it always returns false.
     */
    private final boolean checkButtonsConfigured() {
        if (!this.callControlEnabled) {
            initResetButton();
            return false;
        }
        Iterator<TouchControlButton> it = this.buttonList.iterator();
        while (it.hasNext()) {
            if (!it.next().isNormal()) {
                adjustResetButtonHeight();
                return true;
            }
        }
        initResetButton();
        return false;
    }

    /**
     * Local defaults, given as call function codes: tab 1 gets 4, tabs 2 and 3 get 0, tab 4 gets
     * 13.
     */
    private final void applyDefaultKeys() {
        TouchControlButton tcvTab1Left = this.binding.tcvTab1Left;
        tcvTab1Left.updateKeyBackground(1, 1, FunctionMenu.instance.findCallFunction(4), this.deviceInfo, true, false);
        TouchControlButton tcvTab2Left = this.binding.tcvTab2Left;
        tcvTab2Left.updateKeyBackground(1, 2, FunctionMenu.instance.findCallFunction(0), this.deviceInfo, true, false);
        TouchControlButton tcvTab3Left = this.binding.tcvTab3Left;
        tcvTab3Left.updateKeyBackground(1, 3, FunctionMenu.instance.findCallFunction(0), this.deviceInfo, true, false);
        TouchControlButton tcvTab4Left = this.binding.tcvTab4Left;
        tcvTab4Left.updateKeyBackground(1, 4, FunctionMenu.instance.findCallFunction(13), this.deviceInfo, true, false);
    }

    /**
     * The popup is stored in keySwitchPopup so onDetachedFromWindow can reach it.
     */
    private final void showKeySwitchPopup(int buttonName, int action, TouchControlButton atView, FunctionData data, Integer popupWidth) {
        KeySwitchPopupBase.Params params = new KeySwitchPopupBase.Params();
        DeviceInfo deviceInfo = this.deviceInfo;
        params.setPid(deviceInfo != null ? deviceInfo.getPid() : null);
        params.setCallControl(true);
        Context context = getContext();
        this.keySwitchPopup = KeySwitchPopup4Bes.Companion.create(context, atView, popupWidth, params, data,
                newData -> showKeySwitchPopup$lambda$4(atView, buttonName, action, this, newData));
    }

    // Mask bit 0x10: the popup width defaults to the width of the anchor button.
    public static void showKeySwitchPopup$default(CallControlView4Bes view, int buttonName, int action, TouchControlButton atView,
            FunctionData data, Integer popupWidth, int mask, Object marker) {
        view.showKeySwitchPopup(buttonName, action, atView, data, (mask & 0x10) != 0 ? Integer.valueOf(atView.getWidth()) : popupWidth);
    }

    /**
     * Handles a choice made in the popup. The button is updated first. If no key map has arrived
     * yet (keysData is null), nothing is cached but the key is still sent to the device.
     */
    public static final Unit showKeySwitchPopup$lambda$4(TouchControlButton atView, int buttonName, int action, CallControlView4Bes this$0, FunctionData newData) {
        atView.updateKeyBackground(buttonName, action, newData, this$0.deviceInfo, true, false);
        LogUtils.e("设置按键:buttonName:" + buttonName + ",action:" + action + ",function:" + newData.getFunctionCode());
        List<BesDataParser.BesKeyData> keys = this$0.keysData;
        if (keys == null) {
            keys = new ArrayList<>();
        }
        // Takes the first entry with the same (buttonName, action) pair. If none matches, the
        // cache is left unchanged but the key is still sent.
        BesDataParser.BesKeyData matched = null;
        for (BesDataParser.BesKeyData key : keys) {
            if (key.getButtonName() == buttonName && key.getAction() == action) {
                matched = key;
                break;
            }
        }
        if (matched != null) {
            int index = keys.indexOf(matched);
            keys.get(index).setFunction(newData.getFunctionCode());
        }
        BesManager manager = BesManager.INSTANCE;
        DeviceInfo deviceInfo = this$0.deviceInfo;
        manager.setCallKey(deviceInfo != null ? deviceInfo.getEdrAddress() : null, buttonName, action, newData.getFunctionCode());
        this$0.checkButtonsConfigured();
        return Unit.INSTANCE;
    }

    /**
     * Covers tabs 1–3 only, as collected in buttonList.
     */
    private final void setAllKeyButtonCanClick(boolean z) {
        Iterator<TouchControlButton> it = this.buttonList.iterator();
        while (it.hasNext()) {
            it.next().setEnabled(z);
        }
    }

    private final void setContainerBackground(boolean z) {
        if (z) {
            this.binding.llRoot.setBackgroundResource(R.drawable.control_button_bg_allr8_normal);
            this.binding.expandableLayout.setAlpha(1.0f);
        } else {
            this.binding.llRoot.setBackgroundResource(R.drawable.touchcontrol_rootbg_allr8_disable);
            this.binding.expandableLayout.setAlpha(0.7f);
        }
        Iterator<TouchControlButton> it = this.buttonList.iterator();
        while (it.hasNext()) {
            it.next().setEnableStyle(z);
        }
    }

    private final void setExpandButtonColor(boolean z) {
        if (z) {
            this.binding.mbEqExpand.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_bg_color));
            this.binding.mbEqExpand.setAlpha(1.0f);
        } else {
            this.binding.mbEqExpand.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.disable_bg_color));
            this.binding.mbEqExpand.setAlpha(0.7f);
        }
    }

    /**
     * keysData keeps the same list object, so later popup edits change it in place.
     */
    private final void setKeysUI(List<BesDataParser.BesKeyData> keys) {
        LogUtils.d("通话按键数据:" + new Gson().toJson(keys));
        this.keysData = keys;
        // Only entries for button 1 with actions 1–4 are drawn, and action n goes to tab n. Other
        // entries stay in keysData but are not shown.
        Iterator<BesDataParser.BesKeyData> it = keys.iterator();
        while (it.hasNext()) {
            BesDataParser.BesKeyData next = it.next();
            int action = next.getAction();
            if (action != 1) {
                if (action != 2) {
                    if (action != 3) {
                        if (action == 4 && next.getButtonName() == 1) {
                            TouchControlButton tcvTab4Left = this.binding.tcvTab4Left;
                            tcvTab4Left.updateKeyBackground(next.getButtonName(), next.getAction(), FunctionMenu.instance.findCallFunction(next.getFunction()), this.deviceInfo, true, false);
                        }
                    } else if (next.getButtonName() == 1) {
                        TouchControlButton tcvTab3Left = this.binding.tcvTab3Left;
                        tcvTab3Left.updateKeyBackground(next.getButtonName(), next.getAction(), FunctionMenu.instance.findCallFunction(next.getFunction()), this.deviceInfo, true, false);
                    }
                } else if (next.getButtonName() == 1) {
                    TouchControlButton tcvTab2Left = this.binding.tcvTab2Left;
                    tcvTab2Left.updateKeyBackground(next.getButtonName(), next.getAction(), FunctionMenu.instance.findCallFunction(next.getFunction()), this.deviceInfo, true, false);
                }
            } else if (next.getButtonName() == 1) {
                TouchControlButton tcvTab1Left = this.binding.tcvTab1Left;
                tcvTab1Left.updateKeyBackground(next.getButtonName(), next.getAction(), FunctionMenu.instance.findCallFunction(next.getFunction()), this.deviceInfo, true, false);
            }
        }
    }

    @Override // com.evsaza.jlab.widget.BaseView
    public ExpandableLayout getExpandableLayout() {
        ExpandableLayout expandableLayout = this.binding.expandableLayout;
        return expandableLayout;
    }

    @Override // com.evsaza.jlab.widget.BaseView
    public MaterialButton getExpandButton() {
        MaterialButton mbEqExpand = this.binding.mbEqExpand;
        return mbEqExpand;
    }

    @Override // com.evsaza.jlab.widget.BaseView
    public MaterialButton getResetButton() {
        MaterialButton mbUndo = this.binding.mbUndo;
        return mbUndo;
    }

    @Override // android.view.View
    public void onAttachedToWindow() {
        // The callback is registered before the key request, so the reply cannot arrive with no
        // listener in place.
        super.onAttachedToWindow();
        BesManager manager = BesManager.INSTANCE;
        manager.registerCallback(this.besListener);
        setupListeners();
        DeviceInfo deviceInfo = this.deviceInfo;
        manager.requestCallKeys(deviceInfo != null ? deviceInfo.getEdrAddress() : null);
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistered so the singleton manager stops calling back into a detached view.
        BesManager.INSTANCE.unregisterCallback(this.besListener);
        BasePopupView basePopupView = this.keySwitchPopup;
        if (basePopupView != null) {
            basePopupView.dismiss();
        }
    }

    /**
     * Applies the state the device reports. It does not re-check the reset button;
     * onFeatureToggled does that right after.
     */
    public final void setCallControlIsEnableUI(boolean z) {
        this.callControlEnabled = z;
        // The listener is removed during setChecked so applying the device state does not fire the
        // user-toggle path and send enableTouchControl back.
        this.binding.mscEnable.setOnCheckedChangeListener(null);
        this.binding.mscEnable.setChecked(z);
        this.binding.mscEnable.setOnCheckedChangeListener(this.touchControlEnableListener);
        setContainerBackground(z);
        setExpandButtonColor(z);
        setAllKeyButtonCanClick(z);
    }

    public final void sendEnableTouchControl(boolean enabled) {
        LogUtils.d("正在执行enableTouchControlCmd:" + enabled);
        BesManager manager = BesManager.INSTANCE;
        DeviceInfo deviceInfo = this.deviceInfo;
        manager.enableTouchControl(deviceInfo != null ? deviceInfo.getEdrAddress() : null, enabled);
    }

    public static CallControlView4Bes create(Context context, DeviceInfo deviceInfo) {
        CallControlView4Bes view = new CallControlView4Bes(context, null);
        view.deviceInfo = deviceInfo;
        return view;
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
