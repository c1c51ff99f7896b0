/*
 * Shows and edits the call-control key settings of a device reached through BesManager. On attach
 * it registers besListener, wires the switch, expansion and click listeners, and asks for the call
 * key map. The callback paints the four key buttons from that map and then asks for the enable
 * state, whose reply sets the switch and the reset button. Tapping one of the first three buttons
 * opens a popup, and a choice there updates the button and the cached keysData and sends
 * setCallKey. callControlEnabled and buttonList decide whether the reset button is shown, and
 * every device call uses the EDR address of deviceInfo, or null without one.
 */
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

public final class CallControlView4Bes extends BaseView {

    public static final Companion companion = new Companion();

    /**
     * Assigned by create before the view is attached; supplies the EDR address for each BesManager
     * call and the pid for the popup.
     */
    @org.jetbrains.annotations.Nullable
    public DeviceInfo deviceInfo;

    /**
     * Holds the most recent popup so onDetachedFromWindow can dismiss it.
     */
    @org.jetbrains.annotations.Nullable
    public KeySwitchPopup4Bes keySwitchPopup;

    /**
     * Kept in a field so setCallControlIsEnableUI can put it back after a programmatic setChecked.
     */
    public CompoundButton.OnCheckedChangeListener touchControlEnableListener;
    /**
     * Mirrors the switch. When false, checkButtonsConfigured always hides the reset state,
     * whatever the buttons show.
     */
    public boolean callControlEnabled;

    @org.jetbrains.annotations.NotNull
    public WidgetCallControlViewBinding binding;

    /**
     * Filled by collectTabButtons with tabs 1 to 3 only, so the enable, style and reset checks
     * never touch tab 4.
     */
    @org.jetbrains.annotations.NotNull
    public final List<TouchControlButton> buttonList;

    /**
     * The list from the last onKeyMapUpdated, held by reference so onKeyChosen edits entries in
     * place; null until the first map arrives.
     */
    @org.jetbrains.annotations.Nullable
    public List<BesDataParser.BesKeyData> keysData;

    @org.jetbrains.annotations.NotNull
    public BesCallback besListener;

    public CallControlView4Bes(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflates with attach set to true, so the layout becomes a child of this view before it
        // is bound.
        this.binding = WidgetCallControlViewBinding.bind(LayoutInflater.from(context).inflate(R.layout.widget_call_control_view, this, true));
        this.buttonList = new ArrayList();
        this.besListener = new BesCallback() {
            @Override // com.evsaza.jlab.platform.bes.BesCallback
            public void onKeyMapUpdated(String address, List<BesDataParser.BesKeyData> keyData) {
                CallControlView4Bes.this.setKeysUI(keyData);
                BesManager manager = BesManager.INSTANCE;
                DeviceInfo deviceInfo = CallControlView4Bes.this.deviceInfo;
                // The state request is sent only after the buttons show the device map, so the
                // reply's checkButtonsConfigured sees current key styles.
                manager.requestCallControlState(deviceInfo != null ? deviceInfo.getEdrAddress() : null);
            }

            @Override // com.evsaza.jlab.platform.bes.BesCallback
            public void onFeatureToggled(String address, boolean enabled) {
                // Enable state goes through setCallControlIsEnableUI, which mutes the switch
                // listener so the reply is not echoed back to the device.
                CallControlView4Bes.this.setCallControlIsEnableUI(enabled);
                CallControlView4Bes.this.checkButtonsConfigured();
            }
        };
    }

    /**
     * Adds tabs 1 to 3 to buttonList. It runs from setupListeners on each attach.
     */
    private final void collectTabButtons() {
        this.buttonList.add(this.binding.tcvTab1Left);
        this.buttonList.add(this.binding.tcvTab2Left);
        this.buttonList.add(this.binding.tcvTab3Left);
    }

    private final void createEnableListener() {
        this.touchControlEnableListener = new CompoundButton.OnCheckedChangeListener() {
            @Override // android.widget.CompoundButton.OnCheckedChangeListener
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                CallControlView4Bes.onEnableSwitchChanged(CallControlView4Bes.this, button, isChecked);
            }
        };
    }

    /**
     * Runs only on a user toggle, because setCallControlIsEnableUI detaches this listener first.
     * The UI is updated before the command goes out; the reset button follows
     * checkButtonsConfigured.
     */
    public static final void onEnableSwitchChanged(CallControlView4Bes view, CompoundButton button, boolean enabled) {
        view.setExpandButtonColor(enabled);
        view.setContainerBackground(enabled);
        view.setAllKeyButtonCanClick(enabled);
        // Stored before checkButtonsConfigured, which reads it. The command goes out last, after
        // all local UI changes.
        view.callControlEnabled = enabled;
        view.checkButtonsConfigured();
        view.sendEnableTouchControl(enabled);
    }

    private final void setupListeners() {
        createEnableListener();
        collectTabButtons();
        // Ties the switch's alpha and visibility to how far the panel is expanded.
        this.binding.expandableLayout.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            @Override // net.cachapa.expandablelayout.ExpandableLayout.OnExpansionUpdateListener
            public final void onExpansionUpdate(float expansionFraction, int state) {
                CallControlView4Bes.fadeSwitchWithExpansion(CallControlView4Bes.this, expansionFraction, state);
            }
        });
        this.binding.mscEnable.setOnCheckedChangeListener(this.touchControlEnableListener);
        // 200 ms debounce on each tap. Only tabs 1 to 3 and the reset button get click handlers
        // here.
        ClickUtils.setDebouncedClickListener(this.binding.tcvTab1Left, 200L, view -> onTab1Clicked(this, view));
        ClickUtils.setDebouncedClickListener(this.binding.tcvTab2Left, 200L, view -> onTab2Clicked(this, view));
        ClickUtils.setDebouncedClickListener(this.binding.tcvTab3Left, 200L, view -> onTab3Clicked(this, view));
        ClickUtils.setDebouncedClickListener(this.binding.mbUndo, 200L, view -> onResetClicked(this, view));
    }

    /**
     * Alpha follows the fraction, so at 0.5 the switch is visible at half opacity. At exactly 0 it
     * is GONE.
     */
    public static final void fadeSwitchWithExpansion(CallControlView4Bes view, float expansionFraction, int state) {
        view.binding.mscEnable.setAlpha(expansionFraction);
        if (expansionFraction > 0.0f) {
            view.binding.mscEnable.setVisibility(View.VISIBLE);
        } else {
            view.binding.mscEnable.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the popup for buttonName 1, action 1, seeded with the button's current function. The
     * cast holds because this handler is set only on TouchControlButton views.
     */
    public static final Unit onTab1Clicked(CallControlView4Bes view, View it) {
        TouchControlButton touchControlButton = (TouchControlButton) it;
        showKeySwitchPopup$default(view, 1, 1, touchControlButton, touchControlButton.getCurrentKeyData(), null, 16, null);
        return Unit.INSTANCE;
    }

    /**
     * Same as tab 1 with action 2.
     */
    public static final Unit onTab2Clicked(CallControlView4Bes view, View it) {
        TouchControlButton touchControlButton = (TouchControlButton) it;
        showKeySwitchPopup$default(view, 1, 2, touchControlButton, touchControlButton.getCurrentKeyData(), null, 16, null);
        return Unit.INSTANCE;
    }

    /**
     * Same as tab 1 with action 3.
     */
    public static final Unit onTab3Clicked(CallControlView4Bes view, View it) {
        TouchControlButton touchControlButton = (TouchControlButton) it;
        showKeySwitchPopup$default(view, 1, 3, touchControlButton, touchControlButton.getCurrentKeyData(), null, 16, null);
        return Unit.INSTANCE;
    }

    /**
     * Sends the reset, then paints defaults locally without waiting for a reply. keysData is left
     * as it was.
     */
    public static final Unit onResetClicked(CallControlView4Bes view, View it) {
        BesManager manager = BesManager.INSTANCE;
        DeviceInfo deviceInfo = view.deviceInfo;
        manager.resetCallKeys(deviceInfo != null ? deviceInfo.getEdrAddress() : null);
        view.applyDefaultKeys();
        view.checkButtonsConfigured();
        return Unit.INSTANCE;
    }

    /**
     * Returns true only when call control is on and some listed button is not in its normal state.
     * In that case the reset button height is adjusted; otherwise initResetButton runs. An empty
     * list gives false.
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
     * Default call functions per action: 1 gets code 4, 2 and 3 get code 0, 4 gets code 13. Tab 4
     * is included here even though it is not in buttonList.
     */
    private final void applyDefaultKeys() {
        this.binding.tcvTab1Left.updateKeyBackground(1, 1, FunctionMenu.instance.findCallFunction(4), this.deviceInfo, true, false);
        this.binding.tcvTab2Left.updateKeyBackground(1, 2, FunctionMenu.instance.findCallFunction(0), this.deviceInfo, true, false);
        this.binding.tcvTab3Left.updateKeyBackground(1, 3, FunctionMenu.instance.findCallFunction(0), this.deviceInfo, true, false);
        this.binding.tcvTab4Left.updateKeyBackground(1, 4, FunctionMenu.instance.findCallFunction(13), this.deviceInfo, true, false);
    }

    /**
     * A new popup is built on each call. The lambda captures buttonName and action so the choice
     * is written to the key that was tapped.
     */
    private final void showKeySwitchPopup(int buttonName, int action, TouchControlButton atView, FunctionData data, Integer popupWidth) {
        KeySwitchPopupBase.Params params = new KeySwitchPopupBase.Params();
        DeviceInfo deviceInfo = this.deviceInfo;
        params.setPid(deviceInfo != null ? deviceInfo.getPid() : null);
        params.setCallControl(true);
        this.keySwitchPopup = KeySwitchPopup4Bes.Companion.create(getContext(), atView, popupWidth, params, data,
                newData -> onKeyChosen(atView, buttonName, action, this, newData));
    }

    // Mask bit 0x10: the popup width defaults to the width of the anchor button.
    public static void showKeySwitchPopup$default(CallControlView4Bes view, int buttonName, int action, TouchControlButton atView,
            FunctionData data, Integer popupWidth, int mask, Object marker) {
        // Each caller passes mask 16. Since 16 & 0x10 is 16, the popup width becomes
        // atView.getWidth() at the moment of the tap.
        view.showKeySwitchPopup(buttonName, action, atView, data, (mask & 0x10) != 0 ? Integer.valueOf(atView.getWidth()) : popupWidth);
    }

    /**
     * Handles a choice made in the popup. The button is updated first. If no key map has arrived
     * yet (keysData is null), nothing is cached but the key is still sent to the device.
     */
    public static final Unit onKeyChosen(TouchControlButton atView, int buttonName, int action, CallControlView4Bes view, FunctionData newData) {
        atView.updateKeyBackground(buttonName, action, newData, view.deviceInfo, true, false);
        LogUtils.e("设置按键:buttonName:" + buttonName + ",action:" + action + ",function:" + newData.getFunctionCode());
        List<BesDataParser.BesKeyData> keys = view.keysData;
        if (keys == null) {
            keys = new ArrayList<>();
        }
        BesDataParser.BesKeyData matched = null;
        // Looks for the first cached entry with the same buttonName and action. With no match or
        // an empty list the cache is left unchanged.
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
        DeviceInfo deviceInfo = view.deviceInfo;
        // Sent whether or not a cached entry matched.
        manager.setCallKey(deviceInfo != null ? deviceInfo.getEdrAddress() : null, buttonName, action, newData.getFunctionCode());
        // Runs after the button was repainted, so the reset check sees the new choice.
        view.checkButtonsConfigured();
        return Unit.INSTANCE;
    }

    /**
     * Only calls setEnabled, and only on the three listed buttons.
     */
    private final void setAllKeyButtonCanClick(boolean enabled) {
        Iterator<TouchControlButton> it = this.buttonList.iterator();
        while (it.hasNext()) {
            it.next().setEnabled(enabled);
        }
    }

    /**
     * Disabled state uses the disable drawable and dims the expandable area to 0.7 alpha. The
     * per-button style follows the same flag.
     */
    private final void setContainerBackground(boolean enabled) {
        if (enabled) {
            this.binding.llRoot.setBackgroundResource(R.drawable.control_button_bg_allr8_normal);
            this.binding.expandableLayout.setAlpha(1.0f);
        } else {
            this.binding.llRoot.setBackgroundResource(R.drawable.touchcontrol_rootbg_allr8_disable);
            this.binding.expandableLayout.setAlpha(0.7f);
        }
        Iterator<TouchControlButton> it = this.buttonList.iterator();
        while (it.hasNext()) {
            it.next().setEnableStyle(enabled);
        }
    }

    private final void setExpandButtonColor(boolean enabled) {
        if (enabled) {
            this.binding.mbEqExpand.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_bg_color));
            this.binding.mbEqExpand.setAlpha(1.0f);
        } else {
            this.binding.mbEqExpand.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.disable_bg_color));
            this.binding.mbEqExpand.setAlpha(0.7f);
        }
    }

    /**
     * Only entries with buttonName 1 are shown, with actions 1 to 4 mapped to tabs 1 to 4; other
     * entries are kept in keysData but not displayed. For example, buttonName 1, action 3,
     * function 0 puts findCallFunction(0) on tab 3.
     */
    private final void setKeysUI(List<BesDataParser.BesKeyData> keys) {
        LogUtils.d("通话按键数据:" + new Gson().toJson(keys));
        this.keysData = keys;
        Iterator<BesDataParser.BesKeyData> it = keys.iterator();
        while (it.hasNext()) {
            BesDataParser.BesKeyData key = it.next();
            int action = key.getAction();
            if (action != 1) {
                if (action != 2) {
                    if (action != 3) {
                        if (action == 4 && key.getButtonName() == 1) {
                            this.binding.tcvTab4Left.updateKeyBackground(key.getButtonName(), key.getAction(), FunctionMenu.instance.findCallFunction(key.getFunction()), this.deviceInfo, true, false);
                        }
                    } else if (key.getButtonName() == 1) {
                        this.binding.tcvTab3Left.updateKeyBackground(key.getButtonName(), key.getAction(), FunctionMenu.instance.findCallFunction(key.getFunction()), this.deviceInfo, true, false);
                    }
                } else if (key.getButtonName() == 1) {
                    this.binding.tcvTab2Left.updateKeyBackground(key.getButtonName(), key.getAction(), FunctionMenu.instance.findCallFunction(key.getFunction()), this.deviceInfo, true, false);
                }
            } else if (key.getButtonName() == 1) {
                this.binding.tcvTab1Left.updateKeyBackground(key.getButtonName(), key.getAction(), FunctionMenu.instance.findCallFunction(key.getFunction()), this.deviceInfo, true, false);
            }
        }
    }

    /**
     * The three getters below hand BaseView the expandable layout, the expand button and the reset
     * button from the binding.
     */
    @Override // com.evsaza.jlab.widget.BaseView
    public ExpandableLayout getExpandableLayout() {
        return this.binding.expandableLayout;
    }

    @Override // com.evsaza.jlab.widget.BaseView
    public MaterialButton getExpandButton() {
        return this.binding.mbEqExpand;
    }

    @Override // com.evsaza.jlab.widget.BaseView
    public MaterialButton getResetButton() {
        return this.binding.mbUndo;
    }

    @Override // android.view.View
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        BesManager manager = BesManager.INSTANCE;
        // The callback is registered before the key request so the reply has a receiver.
        // setupListeners runs on every attach.
        manager.registerCallback(this.besListener);
        setupListeners();
        DeviceInfo deviceInfo = this.deviceInfo;
        manager.requestCallKeys(deviceInfo != null ? deviceInfo.getEdrAddress() : null);
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering stops device replies from reaching a detached view, and any open popup is
        // closed with it.
        BesManager.INSTANCE.unregisterCallback(this.besListener);
        BasePopupView popup = this.keySwitchPopup;
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Device-reported state: the listener is removed around setChecked so onEnableSwitchChanged
     * does not fire and no command is sent. It does not refresh the reset button itself;
     * onFeatureToggled calls checkButtonsConfigured afterward.
     */
    public final void setCallControlIsEnableUI(boolean enabled) {
        this.callControlEnabled = enabled;
        this.binding.mscEnable.setOnCheckedChangeListener(null);
        this.binding.mscEnable.setChecked(enabled);
        this.binding.mscEnable.setOnCheckedChangeListener(this.touchControlEnableListener);
        setContainerBackground(enabled);
        setExpandButtonColor(enabled);
        setAllKeyButtonCanClick(enabled);
    }

    public final void sendEnableTouchControl(boolean enabled) {
        LogUtils.d("正在执行enableTouchControlCmd:" + enabled);
        BesManager manager = BesManager.INSTANCE;
        DeviceInfo deviceInfo = this.deviceInfo;
        manager.enableTouchControl(deviceInfo != null ? deviceInfo.getEdrAddress() : null, enabled);
    }

    /**
     * deviceInfo is set before attach, which is when the first requests go out.
     */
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
