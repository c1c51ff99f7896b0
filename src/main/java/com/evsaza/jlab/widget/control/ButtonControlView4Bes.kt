/*
 * Shows and edits the touch-button assignments of a BES-platform device as a collapsible panel. On
 * attach it registers besListener with BesManager and asks for the key list; the reply fills eight
 * TouchControlButtons and only then triggers a request for the enable state, which drives the
 * switch, styling, clickability and reset button. Tapping a button opens KeySwitchPopup4Bes, and
 * the chosen function updates the button, patches keyDataList and is sent to the device. The reset
 * button sends a reset and re-reads the keys. setDeviceInfo must run before attach, since the
 * first request already reads edrAddress.
 */
package com.evsaza.jlab.widget.control

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetButtonControlViewBesBinding
import com.evsaza.jlab.platform.bes.BesCallback
import com.evsaza.jlab.platform.bes.BesDataParser
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.widget.BaseView
import cn.zennelia.base.common.clickWithDebounce
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.control3.FunctionMenu
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * 按键设置——bes平台
 */

class ButtonControlView4Bes(context: Context, attrs: AttributeSet? = null) :
    BaseView(context, attrs) {

    /**
     * Assigned only in initEnableListener, which initView runs before the switch uses it;
     * setEnableUI reattaches this same instance after each programmatic change.
     */
    private lateinit var mOnTouchControlEnableListener: CompoundButton.OnCheckedChangeListener
    /**
     * When null, every BesManager call receives a null address and the help lookup uses an empty
     * pid.
     */
    private var deviceInfo: DeviceInfo? = null
    /**
     * Holds only the most recently opened popup, so onDetachedFromWindow can dismiss it; each tap
     * replaces the reference.
     */
    private var keySwitchPopup: KeySwitchPopup4Bes? = null
    /**
     * Inflated with attachToRoot true, so the layout's views become children of this view and the
     * binding wraps them.
     */
    private val binding: WidgetButtonControlViewBesBinding =
        WidgetButtonControlViewBesBinding.bind(
            LayoutInflater.from(context).inflate(
                R.layout.widget_button_control_view_bes, this, true
            )
        )

    /**
     * These overrides hand BaseView the expandable area, the expand button and the reset button
     * from this layout.
     */
    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout
    override fun getExpandButton(): MaterialButton = binding.eqExpandButton
    override fun getResetButton(): MaterialButton = binding.undoButton
    /**
     * Mirrors the last enable state, whether it came from the device or the switch; it starts
     * false, so updateExpandState treats the panel as disabled until a state arrives.
     */
    private var enabled: Boolean = false
    /**
     * The last list reported by the device; popup selections edit its entries in place. It is null
     * until the first onKeyListReceived.
     */
    private var keyDataList: List<BesDataParser.BesKeyData>? = null
    /**
     * Filled by bindTouchButtons and used for bulk styling, clickability and the
     * changed-from-normal check.
     */
    private val touchButtons = mutableListOf<TouchControlButton>()

    /**
     * The callback is registered before the request is sent, so the reply cannot arrive before a
     * listener exists.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BesManager.registerCallback(besListener)
        initView()
        BesManager.requestKeyData(deviceInfo?.edrAddress)
    }

    /**
     * Unregistering stops device replies from updating a view that is no longer shown.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BesManager.unregisterCallback(besListener)
        keySwitchPopup?.dismiss()
    }

    fun setDeviceInfo(deviceInfo: DeviceInfo?) {
        this.deviceInfo = deviceInfo
    }

    /**
     * Wires the help icon, switch, expansion behaviour, per-button popups and reset; it runs on
     * each attach.
     */
    private fun initView() {
        //帮助
        updateHelpVisibility(deviceInfo?.pid ?: "")
        //开关
        initEnableListener()
        //收集按键
        bindTouchButtons()
        //侧滑布局弹出
        binding.expandableLayout.setOnExpansionUpdateListener { expansionFraction, state ->
            binding.enableSwitch.alpha = expansionFraction
            // A fraction of 0 means fully collapsed, so the switch is hidden. Any partial
            // expansion shows it with matching transparency; at 0.5 it is visible and half
            // transparent.
            if (expansionFraction > 0.0f) {
                binding.enableSwitch.visibility = VISIBLE
            } else {
                binding.enableSwitch.visibility = GONE
            }
        }
        //帮助弹窗
        binding.helpImage.clickWithDebounce {
            // Uses the same pid fallback as updateHelpVisibility, so an empty pid is passed when
            // deviceInfo is null.
            ButtonTipPopup.companion.show(context, deviceInfo?.pid ?: "")
        }

        //设置开关
        binding.enableSwitch.setOnCheckedChangeListener(mOnTouchControlEnableListener)

        //设置按键
        binding.tab1LeftButton.clickWithDebounce {
            val view = it as TouchControlButton
            showKeySwitchPopup(
                1,
                1,
                view,
                view.currentKeyData
            )
        }
        binding.tab1RightButton.clickWithDebounce {
            val view = it as TouchControlButton
            showKeySwitchPopup(
                4,
                1,
                view,
                view.currentKeyData
            )
        }
        binding.tab2LeftButton.clickWithDebounce {
            val view = it as TouchControlButton
            showKeySwitchPopup(
                1,
                2,
                view,
                view.currentKeyData
            )
        }
        binding.tab2RightButton.clickWithDebounce {
            val view = it as TouchControlButton
            showKeySwitchPopup(
                4,
                2,
                view,
                view.currentKeyData
            )
        }
        binding.tab3LeftButton.clickWithDebounce {
            val view = it as TouchControlButton
            showKeySwitchPopup(
                1,
                3,
                view,
                view.currentKeyData
            )
        }
        binding.tab3RightButton.clickWithDebounce {
            val view = it as TouchControlButton
            showKeySwitchPopup(
                4,
                3,
                view,
                view.currentKeyData
            )
        }
        binding.tabLongRightButton.clickWithDebounce {
            val view = it as TouchControlButton
            showKeySwitchPopup(
                4,
                4,
                view,
                view.currentKeyData
            )
        }
        //重置
        binding.undoButton.clickWithDebounce {
            // Needs a lifecycle owner in the view tree; without one the reset tap does nothing.
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                //先重置，再重新读取按键数据
                BesManager.resetKeySettings(deviceInfo?.edrAddress)
                // The short pause comes between sending the reset and asking for the keys again,
                // and the fresh list returns through onKeyListReceived.
                delay(50)
                BesManager.requestKeyData(deviceInfo?.edrAddress)
                AnalyticsTracker.INSTANCE.captureResetButtonControls(context, deviceInfo)
            }
        }
    }

    /**
     * Device replies enter here: the key list refreshes the buttons, and the enable state
     * refreshes styling and the reset button.
     */
    private val besListener: BesCallback = object : BesCallback {
        override fun onKeyListReceived(
            edrAddress: String?,
            keyData: MutableList<BesDataParser.BesKeyData>
        ) {
            setKeysUI(keyData)
            //只有回复了按键数据，才获取开关状态
            BesManager.requestEnableState(deviceInfo?.edrAddress)
        }

        override fun onEnableStateChanged(edrAddress: String?, isEnabled: Boolean) {
            // The UI state is applied first so that updateExpandState reads the new enabled value.
            setEnableUI(isEnabled)
            updateExpandState()
        }
    }

    /**
     * Opens a popup sized to the tapped button by default. The selection callback is what actually
     * changes the button, the local list and the device.
     */
    private fun showKeySwitchPopup(
        buttonName: Int,
        action: Int,
        view: TouchControlButton,
        functionData: FunctionData?,
        width: Int? = view.width
    ) {
        val params = KeySwitchPopupBase.Params()
        params.pid = deviceInfo?.pid
        params.isButtonControl = true
        // params tells the popup the device pid and that it is used for button control;
        // functionData preselects the button's current function.
        keySwitchPopup = KeySwitchPopup4Bes.create(
            context,
            view,
            width,
            params,
            functionData
        ) { function ->
            //设置真实UI
            view.updateRealtekKey(
                buttonName, action,
                function,
                deviceInfo,
                false
            )
            LogUtils.e("设置按键:buttonName:${buttonName},action:${action},function:${function.functionCode}")
            //同步数据
            keyDataList?.firstOrNull { it.buttonName == buttonName && it.action == action }
                ?.let {
                    // The matched element comes from keyDataList itself, so indexOf finds it. If
                    // no entry matches the button/action pair, the list stays unchanged but the
                    // command is still sent.
                    val index = keyDataList?.indexOf(it)
                    if (index != null) {
                        keyDataList!![index].function = function.functionCode
                    }
                }
            //发送命令
            BesManager.setKeyFunction(deviceInfo?.edrAddress, buttonName, action, function.functionCode)
            // Re-evaluated after every change so the reset button reflects whether any button now
            // differs from normal.
            updateExpandState()
            AnalyticsTracker.INSTANCE.captureButtonControls(
                context,
                getActionName(action),
                getButtonLabel(buttonName),
                function.nameStringId,
                deviceInfo
            )
        }
    }

    /**
     * Turns an action code into an English label for analytics: tap rows 1 to 3, long press 4,
     * swipes 5 and 6. Any other code gives an empty string.
     */
    private fun getActionName(action: Int): String {
        return when (action) {
            1 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.tab_1)
            2 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.tab_2)
            3 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.tab_3)
            4 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.tab_long)
            5 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.swipe_down)
            6 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.swipe_up)
            else -> ""
        }
    }

    /**
     * Only columns 1 and 4 have labels; any other value yields an empty string.
     */
    private fun getButtonLabel(buttonName: Int): String {
        return when (buttonName) {
            1 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.multifunction)
            4 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.logo_button)
            else -> ""
        }
    }

    /**
     * Returns true and enlarges the reset button only when the panel is enabled and at least one
     * button reports it is not normal. For example, enabled with one reassigned button gives true;
     * disabled always gives false with the reset button restored.
     */
    private fun updateExpandState(): Boolean {
        if (!enabled) {
            initResetButton()
            return false
        }
        touchButtons.forEach {
            if (!it.isNormal()) {
                adjustResetButtonHeight()
                return true
            }
        }
        initResetButton()
        return false
    }

    /**
     * Disabling makes all eight buttons ignore taps while the device has touch control off.
     */
    private fun setAllKeyButtonCanClick(enable: Boolean) {
        touchButtons.forEach {
            it.isEnabled = enable
        }
    }

    /**
     * The disabled look swaps the background and dims the expandable area to 0.7 alpha, and each
     * button gets the matching style.
     */
    private fun setContainerBackground(enable: Boolean) {
        if (enable) {
            binding.contentLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)
            binding.expandableLayout.alpha = 1f
        } else {
            binding.contentLayout.setBackgroundResource(R.drawable.touchcontrol_rootbg_allr8_disable)
            binding.expandableLayout.alpha = 0.7f
        }
        touchButtons.forEach {
            it.setEnableStyle(enable)
        }
    }

    /**
     * The listener is removed while isChecked is set, so a state that came from the device does
     * not fire the listener and get sent straight back.
     */
    private fun setEnableUI(enable: Boolean) {
        enabled = enable
        binding.enableSwitch.setOnCheckedChangeListener(null)
        binding.enableSwitch.isChecked = enable
        binding.enableSwitch.setOnCheckedChangeListener(mOnTouchControlEnableListener)
        setContainerBackground(enable)
        setExpandButtonColor(enable)
        setAllKeyButtonCanClick(enable)
    }

    /**
     * Routes each reported entry to the button for its action row and column. For example, action
     * 2 with buttonName 4 updates tab2RightButton. Entries with other codes, such as action 5, are
     * ignored; functions are resolved through FunctionMenu using the device pid.
     */
    private fun setKeysUI(keyData: MutableList<BesDataParser.BesKeyData>) {
        LogUtils.d("获取得到的按键数据:${Gson().toJson(keyData)}")
        keyDataList = keyData
        keyData.forEach {
            when (it.action) {
                1 -> {
                    if (it.buttonName == 1) {
                        binding.tab1LeftButton.updateRealtekKey(
                            it.buttonName, it.action,
                            FunctionMenu.instance.findDefaultFunction(it.function, deviceInfo?.pid),
                            deviceInfo,
                            false
                        )
                    }
                    if (it.buttonName == 4) {
                        binding.tab1RightButton.updateRealtekKey(
                            it.buttonName, it.action,
                            FunctionMenu.instance.findDefaultFunction(it.function, deviceInfo?.pid),
                            deviceInfo,
                            false
                        )
                    }

                }

                2 -> {
                    if (it.buttonName == 1) {
                        binding.tab2LeftButton.updateRealtekKey(
                            it.buttonName, it.action,
                            FunctionMenu.instance.findDefaultFunction(it.function, deviceInfo?.pid),
                            deviceInfo,
                            false
                        )
                    }
                    if (it.buttonName == 4) {
                        binding.tab2RightButton.updateRealtekKey(
                            it.buttonName, it.action,
                            FunctionMenu.instance.findDefaultFunction(it.function, deviceInfo?.pid),
                            deviceInfo,
                            false
                        )
                    }

                }

                3 -> {
                    if (it.buttonName == 1) {
                        binding.tab3LeftButton.updateRealtekKey(
                            it.buttonName, it.action,
                            FunctionMenu.instance.findDefaultFunction(it.function, deviceInfo?.pid),
                            deviceInfo,
                            false
                        )
                    }
                    if (it.buttonName == 4) {
                        binding.tab3RightButton.updateRealtekKey(
                            it.buttonName, it.action,
                            FunctionMenu.instance.findDefaultFunction(it.function, deviceInfo?.pid),
                            deviceInfo,
                            false
                        )
                    }
                }

                // Long press on button 1 always shows the fixed function from getPowerOnOffFunction(), whatever
                // function the device reports; it has no click listener.
                4 -> {
                    //左侧长按使用固定功能
                    if (it.buttonName == 1) {
                        binding.tabLongLeftButton.updateRealtekKey(
                            1, 4,
                            FunctionMenu.instance.getPowerOnOffFunction(), deviceInfo, false
                        )
                    }
                    if (it.buttonName == 4) {
                        binding.tabLongRightButton.updateRealtekKey(
                            it.buttonName, it.action,
                            FunctionMenu.instance.findDefaultFunction(it.function, deviceInfo?.pid),
                            deviceInfo,
                            false
                        )
                    }
                }
            }
        }
    }

    /**
     * Uses the same enabled/disabled alpha pair as setContainerBackground, so the expand button
     * dims together with the panel.
     */
    private fun setExpandButtonColor(enable: Boolean) {
        if (enable) {
            binding.eqExpandButton.setBackgroundColor(
                ContextCompat.getColor(context, R.color.default_bg_color)
            )
            binding.eqExpandButton.alpha = 1f
        } else {
            binding.eqExpandButton.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.disable_bg_color
                )
            )
            binding.eqExpandButton.alpha = 0.7f
        }
    }

    /**
     * Appends all eight buttons, including tabLongLeftButton, which has no popup but still follows
     * the enable styling.
     */
    private fun bindTouchButtons() {
        touchButtons.add(binding.tab1LeftButton)
        touchButtons.add(binding.tab1RightButton)
        touchButtons.add(binding.tab2LeftButton)
        touchButtons.add(binding.tab2RightButton)
        touchButtons.add(binding.tab3LeftButton)
        touchButtons.add(binding.tab3RightButton)
        touchButtons.add(binding.tabLongLeftButton)
        touchButtons.add(binding.tabLongRightButton)
    }

    /**
     * A user toggle updates the UI, re-evaluates the reset button and then sends the new state to
     * the device.
     */
    private fun initEnableListener() {
        mOnTouchControlEnableListener =
            CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                setEnableUI(isChecked)
                updateExpandState()
                BesManager.setTouchControlEnabled(deviceInfo?.edrAddress, isChecked)
            }
    }

    /**
     * Only the pids listed show the help icon; any other value, including an empty pid, hides it.
     */
    fun updateHelpVisibility(pid: String) {
        when (pid) {
            "24", "73", "80", "4004" -> {
                binding.helpImage.visibility = VISIBLE
            }

            else -> {
                binding.helpImage.visibility = GONE
            }
        }
    }

    companion object Factory {
        /**
         * Sets deviceInfo right after construction, before the view can be attached, so the first
         * key request has an address.
         */
        fun create(context: Context, deviceInfo: DeviceInfo): ButtonControlView4Bes {
            return ButtonControlView4Bes(context).also {
                it.setDeviceInfo(deviceInfo)
            }
        }
    }
}
