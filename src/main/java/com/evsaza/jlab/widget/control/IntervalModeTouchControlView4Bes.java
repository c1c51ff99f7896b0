/*
 * Shows eight touch-key buttons (three tap rows and a long-press row, each with a left and right
 * key) for one device and keeps them in step with it through BesManager. On attach the view
 * registers besListener and asks for the key list. The list reply paints the buttons and triggers
 * a query of the enable state, whose reply sets the switch, the styling, clickability and the
 * reset button. Tapping a key opens a popup whose choice updates the button, the cached list and
 * the device. Undo resets the device and the buttons to their defaults.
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
import com.evsaza.jlab.data.DeviceInfo;
import com.evsaza.jlab.databinding.WidgetIntervalModeTouchControlViewBesBinding;
import com.evsaza.jlab.platform.bes.BesCallback;
import com.evsaza.jlab.platform.bes.BesDataParser;
import com.evsaza.jlab.platform.bes.BesManager;
import com.evsaza.jlab.widget.BaseView;
import com.realsil.sdk.bbpro.control3.FunctionMenu;
import com.realsil.sdk.bbpro.view.ClickUtils;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * BES设备触控按键设置控件
 */
public final class IntervalModeTouchControlView4Bes extends BaseView {

    /**
     * Empty holder with a private constructor; its one instance is the static field below.
     */
    public static final class Companion {
        private Companion() {}
    }
    public static final Companion Companion = new Companion();
    
    /**
     * Set once in the constructor; every child view is reached through it.
     */
    private WidgetIntervalModeTouchControlViewBesBinding binding;
    /**
     * Built by createEnableListener and kept in a field so setEnableUI can detach it and then
     * reattach the same instance.
     */
    private CompoundButton.OnCheckedChangeListener onTouchControlEnableListener;
    
    /**
     * Set only by create; when null, every BesManager call from this view receives a null address.
     */
    @Nullable
    private DeviceInfo deviceInfo;
    
    /**
     * Holds the most recently created popup so onDetachedFromWindow can dismiss it.
     */
    @Nullable
    private KeySwitchPopup4Bes keySwitchPopup;
    
    /**
     * Last list from onKeyListReceived, stored as the same list object; null until the first
     * reply. onKeySwitchSelected changes its entries in place.
     */
    @Nullable
    private List<BesDataParser.BesKeyData> keyDataList;
    
    /**
     * Mirrors the value last passed to setEnableUI; updateExpandState reads it before checking any
     * key.
     */
    private boolean isEnabled;
    
    /**
     * Filled by collectTouchButtons; used to set clickability and style and to test whether every
     * key still has its default function.
     */
    private final List<TouchControlButton> touchButtons = new ArrayList<>();
    
    /**
     * Inflating with attachToRoot true makes the layout's views children of this view before the
     * binding wraps them.
     */
    public IntervalModeTouchControlView4Bes(@NotNull Context context,
                                          @Nullable AttributeSet attrs) {
        super(context, attrs);
        
        binding = WidgetIntervalModeTouchControlViewBesBinding.bind(
                LayoutInflater.from(context).inflate(R.layout.widget_interval_mode_touch_control_view_bes, this, true));
    }

    /**
     * Uses null attributes. deviceInfo must be set before the view is attached, because
     * onAttachedToWindow sends its first query to that address.
     */
    public static IntervalModeTouchControlView4Bes create(Context context, DeviceInfo deviceInfo) {
        IntervalModeTouchControlView4Bes view = new IntervalModeTouchControlView4Bes(context, null);
        view.deviceInfo = deviceInfo;
        return view;
    }
    
    /**
     * 收集所有触控按钮
     */
    private void collectTouchButtons() {
        // Adds the buttons row by row: tab1, tab2, tab3 and then the long-press row, with left
        // before right in each row.
        touchButtons.add(binding.tab1LeftButton);
        touchButtons.add(binding.tab1RightButton);
        touchButtons.add(binding.tab2LeftButton);
        touchButtons.add(binding.tab2RightButton);
        touchButtons.add(binding.tab3LeftButton);
        touchButtons.add(binding.tab3RightButton);
        touchButtons.add(binding.tabLongLeftButton);
        touchButtons.add(binding.tabLongRightButton);
    }
    
    /**
     * 创建控件使能状态监听器
     */
    private void createEnableListener() {
        // The lambda captures this view and forwards to a static helper with the view as its first
        // argument.
        onTouchControlEnableListener = (buttonView, isChecked) -> onEnableToggled(this, buttonView, isChecked);
    }

    private static void onEnableToggled(IntervalModeTouchControlView4Bes bes, CompoundButton buttonView, boolean isChecked) {
        bes.setEnableUI(isChecked);
        // Enabling shows the reset button only if a key differs from its default, while disabling
        // puts it back to its initial state. In both cases the new state is then sent to the device.
        if (isChecked) {
            bes.updateExpandState();
        } else {
            bes.initResetButton();
        }
        BesManager.INSTANCE.setTouchControlEnabled(bes.deviceInfo != null ? bes.deviceInfo.getEdrAddress() : null, isChecked);
    }
    
    /**
     * 初始化所有监听器
     */
    private void initListeners() {
        createEnableListener();
        collectTouchButtons();
        
        // Links the switch's fade and visibility to how far the layout is expanded.
        binding.expandableLayout.setOnExpansionUpdateListener((expansion, state) -> onExpansionUpdated(this, expansion, state));
        
        binding.enableSwitch.setOnCheckedChangeListener(onTouchControlEnableListener);
        
        // Each key gets a 200 ms debounced click. Its handler passes buttonName 1 for left or 2
        // for right, and action 1 to 3 for tab1 to tab3 or 4 for the long-press row.
        ClickUtils.setDebouncedClickListener(binding.tab1LeftButton, 200L, view -> onTab1LeftClick(this, view));
        
        ClickUtils.setDebouncedClickListener(binding.tab1RightButton, 200L, view -> onTab1RightClick(this, view));
        ClickUtils.setDebouncedClickListener(binding.tab2LeftButton, 200L, view -> onTab2LeftClick(this, view));
        ClickUtils.setDebouncedClickListener(binding.tab2RightButton, 200L, view -> onTab2RightClick(this, view));
        ClickUtils.setDebouncedClickListener(binding.tab3LeftButton, 200L, view -> onTab3LeftClick(this, view));
        ClickUtils.setDebouncedClickListener(binding.tab3RightButton, 200L, view -> onTab3RightClick(this, view));
        ClickUtils.setDebouncedClickListener(binding.tabLongLeftButton, 200L, view -> onLongLeftClick(this, view));
        ClickUtils.setDebouncedClickListener(binding.tabLongRightButton, 200L, view -> onLongRightClick(this, view));
        // The reset button uses the same debounce.
        ClickUtils.setDebouncedClickListener(binding.undoButton, 200L, view -> onUndoClick(this, view));
    }

    private static void onExpansionUpdated(IntervalModeTouchControlView4Bes bes, float expansion, int state) {
        bes.binding.enableSwitch.setAlpha(expansion);
        // The switch stays visible at any partial expansion and becomes gone only at exactly 0, so
        // it takes no space when collapsed.
        if (expansion > 0.0f) {
            bes.binding.enableSwitch.setVisibility(View.VISIBLE);
        } else {
            bes.binding.enableSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Each key handler casts the clicked view and passes flags 16 with a null width, so the popup
     * is sized to the clicked button.
     */
    private static Unit onTab1LeftClick(IntervalModeTouchControlView4Bes bes, View view) {
        TouchControlButton button = (TouchControlButton) view;
        showKeySwitchPopupWithDefaults(bes, 1, 1, button, button.getCurrentKeyData(), null, 16);
        return Unit.INSTANCE;
    }

    private static Unit onTab1RightClick(IntervalModeTouchControlView4Bes bes, View view) {
        TouchControlButton button = (TouchControlButton) view;
        showKeySwitchPopupWithDefaults(bes, 2, 1, button, button.getCurrentKeyData(), null, 16);
        return Unit.INSTANCE;
    }

    private static Unit onTab2LeftClick(IntervalModeTouchControlView4Bes bes, View view) {
        TouchControlButton button = (TouchControlButton) view;
        showKeySwitchPopupWithDefaults(bes, 1, 2, button, button.getCurrentKeyData(), null, 16);
        return Unit.INSTANCE;
    }

    private static Unit onTab2RightClick(IntervalModeTouchControlView4Bes bes, View view) {
        TouchControlButton button = (TouchControlButton) view;
        showKeySwitchPopupWithDefaults(bes, 2, 2, button, button.getCurrentKeyData(), null, 16);
        return Unit.INSTANCE;
    }

    private static Unit onTab3LeftClick(IntervalModeTouchControlView4Bes bes, View view) {
        TouchControlButton button = (TouchControlButton) view;
        showKeySwitchPopupWithDefaults(bes, 1, 3, button, button.getCurrentKeyData(), null, 16);
        return Unit.INSTANCE;
    }

    private static Unit onTab3RightClick(IntervalModeTouchControlView4Bes bes, View view) {
        TouchControlButton button = (TouchControlButton) view;
        showKeySwitchPopupWithDefaults(bes, 2, 3, button, button.getCurrentKeyData(), null, 16);
        return Unit.INSTANCE;
    }

    private static Unit onLongLeftClick(IntervalModeTouchControlView4Bes bes, View view) {
        TouchControlButton button = (TouchControlButton) view;
        showKeySwitchPopupWithDefaults(bes, 1, 4, button, button.getCurrentKeyData(), null, 16);
        return Unit.INSTANCE;
    }

    private static Unit onLongRightClick(IntervalModeTouchControlView4Bes bes, View view) {
        TouchControlButton button = (TouchControlButton) view;
        showKeySwitchPopupWithDefaults(bes, 2, 4, button, button.getCurrentKeyData(), null, 16);
        return Unit.INSTANCE;
    }

    /**
     * Asks the device to reset its keys, then sets the default faces at once without waiting for a
     * reply, and then recomputes the reset button from the new faces.
     */
    private static Unit onUndoClick(IntervalModeTouchControlView4Bes bes, View view) {
        BesManager.INSTANCE.resetKeyData(bes.deviceInfo != null ? bes.deviceInfo.getEdrAddress() : null);
        bes.applyDefaultFunctions();
        bes.updateExpandState();
        return Unit.INSTANCE;
    }
    
    /**
     * 根据使能状态及按键是否为默认功能刷新状态，返回是否存在非默认按键
     */
    private boolean updateExpandState() {
        // When disabled, the reset button returns to its initial state and the result is false,
        // whatever the keys hold.
        if (!isEnabled) {
            initResetButton();
            return false;
        }

        // Stops at the first key that is not at its default, sizes the reset button for it and
        // returns true; the remaining keys are not checked.
        for (TouchControlButton button : touchButtons) {
            if (!button.isNormal()) {
                adjustResetButtonHeight();
                return true;
            }
        }
        
        // 所有按钮都是默认状态
        initResetButton();
        return false;
    }
    
    /**
     * 应用默认功能
     */
    private void applyDefaultFunctions() {
        // Both keys in a row get the same default from FunctionMenu, and each call passes the same
        // row and side numbers that the click handlers use.
        FunctionMenu menu = FunctionMenu.instance;
        
        binding.tab1LeftButton.updateKeyBackground(1, 1,
            menu.findDefaultFunction(3, null), deviceInfo, false, false);
        
        binding.tab1RightButton.updateKeyBackground(2, 1,
            menu.findDefaultFunction(3, null), deviceInfo, false, false);
        
        binding.tab2LeftButton.updateKeyBackground(1, 2,
            menu.findDefaultFunction(2, null), deviceInfo, false, false);
        
        binding.tab2RightButton.updateKeyBackground(2, 2,
            menu.findDefaultFunction(2, null), deviceInfo, false, false);
        
        binding.tab3LeftButton.updateKeyBackground(1, 3,
            menu.findDefaultFunction(1, null), deviceInfo, false, false);
        
        binding.tab3RightButton.updateKeyBackground(2, 3,
            menu.findDefaultFunction(1, null), deviceInfo, false, false);
        
        binding.tabLongLeftButton.updateKeyBackground(1, 4,
            menu.findDefaultFunction(11, null), deviceInfo, false, false);
        
        binding.tabLongRightButton.updateKeyBackground(2, 4,
            menu.findDefaultFunction(11, null), deviceInfo, false, false);
    }
    
    /**
     * 显示按键切换弹窗
     */
    private void showKeySwitchPopup(int buttonName, int action, TouchControlButton button,
                                   FunctionData currentFunction, Integer popupWidth) {
        KeySwitchPopup4Bes.Companion companion = KeySwitchPopup4Bes.Companion;
        Context context = getContext();
        
        // A new popup is made on every key click and replaces the stored reference. Its callback
        // keeps the clicked button's buttonName and action.
        keySwitchPopup = companion.create(
            context,
            button,
            popupWidth,
            null,
            currentFunction,
            newFunction -> onKeySwitchSelected(button, buttonName, action, this, newFunction)
        );
    }

    /**
     * 显示按键切换弹窗（带默认值）
     */
    private static void showKeySwitchPopupWithDefaults(IntervalModeTouchControlView4Bes bes, int buttonName, int action,
                                    TouchControlButton button, FunctionData currentFunction,
                                    Integer popupWidth, int flags) {
        // Bit 16 of flags chooses the width. With flags 16, 16 & 16 = 16, which is not 0, so the
        // button's current width is used (for example, 240 for a 240 px button). With flags 0 the
        // given popupWidth is used, which is null from every handler here.
        bes.showKeySwitchPopup(buttonName, action, button, currentFunction,
            (flags & 16) != 0 ? Integer.valueOf(button.getWidth()) : popupWidth);
    }

    /**
     * 键切换选择回调
     */
    private static Unit onKeySwitchSelected(TouchControlButton button, int buttonName, int action,
                                         IntervalModeTouchControlView4Bes bes, FunctionData newFunction) {
        
        // Updates the face first and logs the chosen code at error level.
        button.updateKeyBackground(buttonName, action, newFunction, bes.deviceInfo, false, false);
        LogUtils.e("设置按键:buttonName:"+buttonName+",action:"+action+",function:"+newFunction.getFunctionCode());
        
        // The button face is already updated above. When no key list has arrived yet, nothing is
        // cached but the choice is still written to the device.
        BesDataParser.BesKeyData matchedKey = null;
        
        // Searches the cached list for the first entry with the same buttonName and action; a null
        // list is treated as empty.
        for (BesDataParser.BesKeyData element : bes.keyDataList != null ? bes.keyDataList : new ArrayList<BesDataParser.BesKeyData>()) {
            if (element.getButtonName() == buttonName && element.getAction() == action) {
                matchedKey = element;
                break;
            }
        }
        
        if (matchedKey != null) {
            // Writes the new function code into the matching cached entry, so the cache matches
            // the choice.
            int index = bes.keyDataList.indexOf(matchedKey);
            bes.keyDataList.get(index).setFunction(newFunction.getFunctionCode());
        }
        
        BesManager manager = BesManager.INSTANCE;
        // Sends the choice to the device using the same buttonName and action numbers.
        manager.setKeyFunction(
            bes.deviceInfo != null ? bes.deviceInfo.getEdrAddress() : null,
            buttonName,
            action,
            newFunction.getFunctionCode()
        );

        // Recomputes the reset button, because the chosen function may now differ from or match
        // that key's default.
        bes.updateExpandState();
        return Unit.INSTANCE;
    }
    
    /**
     * 设置所有按键可点击状态
     */
    private void setAllKeyButtonCanClick(boolean canClick) {
        // Disabled buttons ignore clicks, so popups open only while touch control is on.
        for (TouchControlButton button : touchButtons) {
            button.setEnabled(canClick);
        }
    }
    
    /**
     * 设置容器背景
     */
    private void setContainerBackground(boolean isEnabled) {
        // When enabled, uses the normal background and full opacity; when disabled, uses the
        // disabled background and 0.7 opacity. Every key's style then follows the same flag.
        if (isEnabled) {
            binding.rootView.setBackgroundResource(R.drawable.control_button_bg_allr8_normal);
            binding.expandableLayout.setAlpha(1.0f);
        } else {
            binding.rootView.setBackgroundResource(R.drawable.touchcontrol_rootbg_allr8_disable);
            binding.expandableLayout.setAlpha(0.7f);
        }
        
        for (TouchControlButton button : touchButtons) {
            button.setEnableStyle(isEnabled);
        }
    }
    
    /**
     * 设置使能UI状态
     */
    private void setEnableUI(boolean enabled) {
        isEnabled = enabled;
        
        // Removing the listener before setChecked stops this programmatic change from re-entering
        // onEnableToggled, which would send the state back to the device.
        binding.enableSwitch.setOnCheckedChangeListener(null);
        binding.enableSwitch.setChecked(enabled);
        binding.enableSwitch.setOnCheckedChangeListener(onTouchControlEnableListener);
        
        // Background, expand-button colour and clickability all follow the same flag.
        setContainerBackground(enabled);
        setExpandButtonColor(enabled);
        setAllKeyButtonCanClick(enabled);
    }
    
    /**
     * 设置展开按钮颜色
     */
    private void setExpandButtonColor(boolean enabled) {
        if (enabled) {
            binding.eqExpandButton.setBackgroundColor(
                ContextCompat.getColor(getContext(), R.color.default_bg_color)
            );
            binding.eqExpandButton.setAlpha(1.0f);
        } else {
            binding.eqExpandButton.setBackgroundColor(
                ContextCompat.getColor(getContext(), R.color.disable_bg_color)
            );
            binding.eqExpandButton.setAlpha(0.7f);
        }
    }
    
    /**
     * 设置按键UI
     */
    private void setKeysUI(List<BesDataParser.BesKeyData> keyData) {
        // Logs the whole received list as JSON at debug level.
        String jsonData = new Gson().toJson(keyData);
        LogUtils.d("获取得到的按键数据:"+jsonData);
        keyDataList = keyData;
        // Action picks the row (1 is tab1, 2 is tab2, 3 is tab3, 4 is long press) and buttonName 1
        // or 2 picks the left or right key. For example, action 3 with buttonName 2 updates
        // tab3RightButton. Any other values are skipped, and a later entry for the same key
        // overwrites an earlier one.
        for (BesDataParser.BesKeyData item : keyData) {
            int action = item.getAction();
            if (action != 1) {
                if (action != 2) {
                    if (action != 3) {
                        if (action != 4) {
                        } else {
                            if (item.getButtonName() == 1) {
                                binding.tabLongLeftButton.updateKeyBackground(item.getButtonName(), item.getAction(),
                                        FunctionMenu.instance.findDefaultFunction(item.getFunction(), null), deviceInfo, false, false);
                            }
                            if (item.getButtonName() == 2) {
                                binding.tabLongRightButton.updateKeyBackground(item.getButtonName(), item.getAction(),
                                        FunctionMenu.instance.findDefaultFunction(item.getFunction(), null), deviceInfo, false, false);
                            }
                        }
                    } else {
                        if (item.getButtonName() == 1) {
                            binding.tab3LeftButton.updateKeyBackground(item.getButtonName(), item.getAction(),
                                    FunctionMenu.instance.findDefaultFunction(item.getFunction(), null), deviceInfo, false, false);
                        }
                        if (item.getButtonName() == 2) {
                            binding.tab3RightButton.updateKeyBackground(item.getButtonName(), item.getAction(),
                                    FunctionMenu.instance.findDefaultFunction(item.getFunction(), null), deviceInfo, false, false);
                        }
                    }
                } else {
                    if (item.getButtonName() == 1) {
                        binding.tab2LeftButton.updateKeyBackground(item.getButtonName(), item.getAction(),
                                FunctionMenu.instance.findDefaultFunction(item.getFunction(), null), deviceInfo, false, false);
                    }
                    if (item.getButtonName() == 2) {
                        binding.tab2RightButton.updateKeyBackground(item.getButtonName(), item.getAction(),
                                FunctionMenu.instance.findDefaultFunction(item.getFunction(), null), deviceInfo, false, false);
                    }
                }
            }  else {
                if (item.getButtonName() == 1) {
                    binding.tab1LeftButton.updateKeyBackground(item.getButtonName(), item.getAction(),
                            FunctionMenu.instance.findDefaultFunction(item.getFunction(), null), deviceInfo, false, false);
                }
                if (item.getButtonName() == 2) {
                    binding.tab1RightButton.updateKeyBackground(item.getButtonName(), item.getAction(),
                            FunctionMenu.instance.findDefaultFunction(item.getFunction(), null), deviceInfo, false, false);
                }
            }
        }
    }
    
    /**
     * Registered on attach and removed on detach; its replies run the view's refresh steps.
     */
    private BesCallback besListener = new BesCallback() {
        @Override
        public void onKeyListReceived(@Nullable String address, @NotNull List<BesDataParser.BesKeyData> keyData) {
            // Paints the keys first and only then asks for the enable state, so that reply's
            // updateExpandState checks keys that already hold the device's functions.
            setKeysUI(keyData);
            BesManager.INSTANCE.queryTouchControlState(deviceInfo != null ? deviceInfo.getEdrAddress() : null);
        }
        @Override
        public void onEnableStateChanged(@Nullable String address, boolean enabled) {
            // Sets the enabled UI before recomputing the reset button, because updateExpandState
            // depends on isEnabled.
            setEnableUI(enabled);
            updateExpandState();
        }
    };
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        BesManager manager = BesManager.INSTANCE;
        // The callback is registered before the key query is sent, so the reply reaches
        // besListener.
        manager.registerCallback(besListener);

        // Sets up the listeners on each attach, before the first query goes out.
        initListeners();
        manager.queryKeyData(deviceInfo != null ? deviceInfo.getEdrAddress() : null); 
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops receiving device replies and dismisses any popup that is still open.
        BesManager.INSTANCE.unregisterCallback(besListener);
        
        if (keySwitchPopup != null) {
            keySwitchPopup.dismiss();
        }
    }
    
    @NotNull
    @Override
    public ExpandableLayout getExpandableLayout() {
        // Returns the bound expandable layout.
        ExpandableLayout expandableLayout = binding.expandableLayout;
        return expandableLayout;
    }
    
    @NotNull
    @Override
    public MaterialButton getResetButton() {
        // Returns the bound undo button as the reset button.
        MaterialButton materialButton = binding.undoButton;
        return materialButton;
    }
    
    @NotNull
    @Override
    public MaterialButton getExpandButton() {
        // Returns the bound expand button, whose colour and opacity setExpandButtonColor sets.
        MaterialButton materialButton = binding.eqExpandButton;
        return materialButton;
    }
}
