/*
 * A settings panel that shows and edits the touch-key functions of a BES earbud device over eight
 * buttons: tap rows 1 to 3 and a long-press row, each with a left and a right button. On attach it
 * registers a BesListener and asks BesManager for the key list. When that arrives, the buttons are
 * filled, and only then is the touch-enable state queried and applied. Picking a function in a
 * button's popup updates that button and the cached keyDataList, sends the change, and then
 * re-checks whether the reset button should show. The enabled flag, the buttons list and
 * keyDataList are shared by all these paths.
 */
package com.evsaza.jlab.widget.control

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import cn.zennelia.base.common.clickWithDebounce
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetTouchControlViewBesBinding
import com.evsaza.jlab.platform.bes.BesCallback
import com.evsaza.jlab.platform.bes.BesDataParser
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.widget.BaseView
import com.realsil.sdk.bbpro.control3.FunctionMenu
import widgetext.setSwitchMinWidth
import net.cachapa.expandablelayout.ExpandableLayout

class TouchControlView4Bes(context: Context, attr: AttributeSet? = null) : BaseView(context, attr) {
    companion object {
        /**
         * deviceInfo is set before the view is attached, so the queries sent from
         * onAttachedToWindow carry its edrAddress. It must be non-null before any key button is
         * clicked, because showSwitchPopup reads its pid with !!.
         */
        fun create(context: Context, deviceInfo: DeviceInfo): TouchControlView4Bes {
            val view = TouchControlView4Bes(context)
            view.deviceInfo = deviceInfo
            return view
        }
    }

    /**
     * The listener is kept in a field so setEnableUI can detach and reattach this same instance
     * around a programmatic isChecked change.
     */
    private lateinit var touchControlEnableListener: CompoundButton.OnCheckedChangeListener
    private lateinit var binding: WidgetTouchControlViewBesBinding

    /**
     * The list is filled by collectButtons in the order tab1, tab2, tab3, long, left before right.
     * It drives click-enabling, enable styling and the isNormal scan in updateExpandState.
     */
    private val buttons = mutableListOf<TouchControlButton>()

    /**
     * Mirrors the state last applied by setEnableUI. While it is false, updateExpandState returns
     * false whatever the buttons hold.
     */
    private var enabled = false
    private var deviceInfo: DeviceInfo? = null
    private var keySwitchPopup4Bes: KeySwitchPopup4Bes? = null
    private val besListener = BesListener()
    /**
     * Holds the last key list received from the device and stays null until the first
     * onKeyListReceived. showSwitchPopup edits its entries in place.
     */
    private var keyDataList: List<BesDataParser.BesKeyData>? = null

    init {
        binding = WidgetTouchControlViewBesBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.widget_touch_control_view_bes, this, true)
        )
    }

    /**
     * The callback is registered before queryKeyData, so the reply can reach besListener. initView
     * runs first, so buttons and listeners exist by the time setKeysUI and setEnableUI use them.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BesManager.registerCallback(besListener)
        initView()
        BesManager.queryKeyData(deviceInfo?.edrAddress)
    }

    /**
     * Unregistering stops replies from reaching a detached view, and an open function popup is
     * closed along with it.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BesManager.unregisterCallback(besListener)
        keySwitchPopup4Bes?.dismiss()
    }

    private fun initView() {
        binding.scEnable.setSwitchMinWidth(context)
        bindEnableListener()
        collectButtons()
        binding.expandableLayout.setOnExpansionUpdateListener { expansionFraction, state ->
            onExpansionUpdate(expansionFraction, state)
        }
        binding.scEnable.setOnCheckedChangeListener(touchControlEnableListener)

        // In every showSwitchPopup call, the first argument is the buttonName (1 left, 2 right)
        // and the second is the action (1 to 3 for the tab rows, 4 for the long-press row). The
        // button's currentKeyData is handed over as the current selection.
        binding.tcvTab1Left.clickWithDebounce {
            binding.tcvTab1Left.apply {
                showSwitchPopup(1, 1, this, currentKeyData)
            }
        }

        binding.tcvTab1Right.clickWithDebounce {
            binding.tcvTab1Right.apply {
                showSwitchPopup(2, 1, this, currentKeyData)
            }
        }

        binding.tcvTab2Left.clickWithDebounce {
            binding.tcvTab2Left.apply {
                showSwitchPopup(1, 2, this, currentKeyData)
            }
        }
        binding.tcvTab2Right.clickWithDebounce {
            binding.tcvTab2Right.apply {
                showSwitchPopup(2, 2, this, currentKeyData)
            }
        }
        binding.tcvTab3Left.clickWithDebounce {
            binding.tcvTab3Left.apply {
                showSwitchPopup(1, 3, this, currentKeyData)
            }
        }
        binding.tcvTab3Right.clickWithDebounce {
            binding.tcvTab3Right.apply {
                showSwitchPopup(2, 3, this, currentKeyData)
            }
        }
        binding.tcvTabLongLeft.clickWithDebounce {
            binding.tcvTabLongLeft.apply {
                showSwitchPopup(1, 4, this, currentKeyData)
            }
        }
        binding.tcvTabLongRight.clickWithDebounce {
            binding.tcvTabLongRight.apply {
                showSwitchPopup(2, 4, this, currentKeyData)
            }
        }
        // The device is told to reset, and the buttons are set to defaults locally through
        // resetKeys without waiting for a reply. updateExpandState then re-checks the reset button
        // against those defaults.
        binding.mbUndo.clickWithDebounce {
            BesManager.resetKeyFunctions(deviceInfo?.edrAddress)
            resetKeys()
            updateExpandState()
        }
    }

    /**
     * Handles a user toggle. The UI is updated first; switching on re-checks the reset button from
     * the keys, while switching off always calls initResetButton. The new state is then sent to
     * the device.
     */
    private fun onEnableCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        setEnableUI(isChecked)
        if (isChecked) {
            updateExpandState()
        } else {
            initResetButton()
        }
        BesManager.setTouchEnable(deviceInfo?.edrAddress, isChecked)
    }

    /**
     * The switch fades with the panel, so a fraction of 0.5 gives alpha 0.5. At exactly 0 it
     * becomes GONE and takes no space while collapsed.
     */
    private fun onExpansionUpdate(expansionFraction: Float, state: Int) {
        binding.scEnable.alpha = expansionFraction
        if (expansionFraction > 0) {
            binding.scEnable.visibility = View.VISIBLE
        } else {
            binding.scEnable.visibility = View.GONE
        }
    }

    /**
     * Disabling the buttons stops their debounced clicks from opening popups while touch control
     * is off.
     */
    private fun setAllKeyButtonCanClick(isChecked: Boolean) {
        buttons.forEach {
            it.isEnabled = isChecked
        }
    }

    /**
     * When off, the container gets the disabled background and the expandable layout drops to 0.7
     * alpha. Each button is also asked to restyle itself.
     */
    private fun setContainerBackground(isChecked: Boolean) {
        if (isChecked) {
            binding.container.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)
            binding.expandableLayout.alpha = 1f
        } else {
            binding.container.setBackgroundResource(R.drawable.touchcontrol_rootbg_allr8_disable)
            binding.expandableLayout.alpha = 0.7f
        }

        buttons.forEach {
            it.setEnableStyle(isChecked)
        }
    }

    /**
     * The listener is removed while isChecked is set. Without that, the programmatic change would
     * run onEnableCheckedChanged and send setTouchEnable back to the device.
     */
    private fun setEnableUI(isChecked: Boolean) {
        enabled = isChecked
        binding.scEnable.setOnCheckedChangeListener(null)
        binding.scEnable.isChecked = isChecked
        binding.scEnable.setOnCheckedChangeListener(touchControlEnableListener)
        setContainerBackground(isChecked)
        setExpandButtonColor(isChecked)
        setAllKeyButtonCanClick(isChecked)
    }

    /**
     * Returns true only when enabled and at least one button reports !isNormal(), and only that
     * path calls adjustResetButtonHeight. For example, enabled with all eight buttons normal goes
     * through initResetButton and returns false.
     */
    fun updateExpandState(): Boolean {
        if (!enabled) {
            initResetButton()
            return false
        }

        for (button in buttons) {
            if (!button.isNormal()) {
                adjustResetButtonHeight()
                return true
            }
        }
        initResetButton()
        return false
    }

    /**
     * The title is shown on the expand button.
     */
    fun setTitle(text: String) {
        binding.mbEqExpand.text = text
    }

    /**
     * These overrides give BaseView the expand button, the reset button and the expandable layout
     * of this binding.
     */
    override fun getExpandButton(): MaterialButton {
        return binding.mbEqExpand
    }

    override fun getResetButton(): MaterialButton {
        return binding.mbUndo
    }

    override fun getExpandableLayout(): ExpandableLayout {
        return binding.expandableLayout
    }

    /**
     * Each call to collectButtons appends all eight bindings.
     */
    private fun collectButtons() {
        buttons.add(binding.tcvTab1Left)
        buttons.add(binding.tcvTab1Right)
        buttons.add(binding.tcvTab2Left)
        buttons.add(binding.tcvTab2Right)
        buttons.add(binding.tcvTab3Left)
        buttons.add(binding.tcvTab3Right)
        buttons.add(binding.tcvTabLongLeft)
        buttons.add(binding.tcvTabLongRight)
    }

    /**
     * The enable listener only forwards to onEnableCheckedChanged.
     */
    private fun bindEnableListener() {
        touchControlEnableListener =
            CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                onEnableCheckedChanged(buttonView, isChecked)
            }
    }

    /**
     * The expand button takes the normal or the disabled colour, with 0.7 alpha when disabled.
     */
    private fun setExpandButtonColor(enable: Boolean) {
        if (enable) {
            binding.mbEqExpand.setBackgroundColor(ContextCompat.getColor(context, R.color.button_normal_color))
            binding.mbEqExpand.alpha = 1f
        } else {
            binding.mbEqExpand.setBackgroundColor(ContextCompat.getColor(context, R.color.disable_bg_color))
            binding.mbEqExpand.alpha = 0.7f
        }
    }

    /**
     * As an inner class, BesListener updates this view's state directly. Neither callback checks
     * the address argument, so every reply delivered to this callback is applied.
     */
    inner class BesListener : BesCallback {

        override fun onKeyListReceived(address: String?, keyData: List<BesDataParser.BesKeyData>) {
            setKeysUI(keyData)
            // Touch-enable is queried only after key data arrives, so setEnableUI and
            // updateExpandState run after the buttons hold the device's functions and
            // isNormal compares real values.
            BesManager.queryTouchEnable(deviceInfo?.edrAddress)
        }

        /**
         * The device's state is applied without being echoed back, because setEnableUI detaches
         * the switch listener. The reset button is then re-evaluated against the current keys.
         */
        override fun onEnableStateChanged(address: String?, enabled: Boolean) {
            setEnableUI(enabled)
            updateExpandState()
        }
    }

    /**
     * The list is cached, then each entry is routed by action and buttonName. Actions 1 to 3 go to
     * tcvTab1 to tcvTab3, action 4 goes to the Long row, and buttonName 1 is left, 2 is right. For
     * example, action 2 with buttonName 2 updates tcvTab2Right. Entries with other values match no
     * branch and change nothing. Each function code is resolved through FunctionMenu with the
     * device pid.
     */
    private fun setKeysUI(keyData: List<BesDataParser.BesKeyData>) {
        LogUtils.d("获取得到的按键数据:${Gson().toJson(keyData)}")
        keyDataList = keyData
        val pid = deviceInfo?.pid
        keyData.forEach { keyData ->
            when (keyData.action) {
                1 -> {
                    if (keyData.buttonName == 1) {
                        binding.tcvTab1Left.updateKeyBackground(
                            keyData.buttonName,
                            keyData.action,
                            FunctionMenu.instance.findDefaultFunction(keyData.function, pid),
                            deviceInfo,
                            false
                        )
                    }

                    if (keyData.buttonName == 2) {
                        binding.tcvTab1Right.updateKeyBackground(
                            keyData.buttonName,
                            keyData.action,
                            FunctionMenu.instance.findDefaultFunction(keyData.function, pid),
                            deviceInfo,
                            false
                        )
                    }
                }

                2 -> {
                    if (keyData.buttonName == 1) {
                        binding.tcvTab2Left.updateKeyBackground(
                            keyData.buttonName,
                            keyData.action,
                            FunctionMenu.instance.findDefaultFunction(keyData.function, pid),
                            deviceInfo,
                            false
                        )
                    }

                    if (keyData.buttonName == 2) {
                        binding.tcvTab2Right.updateKeyBackground(
                            keyData.buttonName,
                            keyData.action,
                            FunctionMenu.instance.findDefaultFunction(keyData.function, pid),
                            deviceInfo,
                            false
                        )
                    }
                }

                3 -> {
                    if (keyData.buttonName == 1) {
                        binding.tcvTab3Left.updateKeyBackground(
                            keyData.buttonName,
                            keyData.action,
                            FunctionMenu.instance.findDefaultFunction(keyData.function, pid),
                            deviceInfo,
                            false
                        )
                    }

                    if (keyData.buttonName == 2) {
                        binding.tcvTab3Right.updateKeyBackground(
                            keyData.buttonName,
                            keyData.action,
                            FunctionMenu.instance.findDefaultFunction(keyData.function, pid),
                            deviceInfo,
                            false
                        )
                    }
                }

                // Action 4 fills the Long views; the first findDefaultFunction result is discarded and
                // the call is repeated for the bind.
                4 -> {
                    val functionTable = FunctionMenu.instance
                    if (keyData.buttonName == 1) {
                        functionTable.findDefaultFunction(keyData.function, pid)
                        binding.tcvTabLongLeft.updateKeyBackground(
                            keyData.buttonName,
                            keyData.action,
                            functionTable.findDefaultFunction(keyData.function, pid),
                            deviceInfo,
                            false
                        )
                    }

                    if (keyData.buttonName == 2) {
                        binding.tcvTabLongRight.updateKeyBackground(
                            keyData.buttonName,
                            keyData.action,
                            FunctionMenu.instance.findDefaultFunction(keyData.function, pid),
                            deviceInfo,
                            false
                        )
                    }
                }
            }
        }
    }

    /**
     * The defaults are set without reading keyDataList. Both sides get code 3 for tab1, 2 for
     * tab2, 1 for tab3 and 11 for the long row, each resolved for the device pid.
     */
    private fun resetKeys() {
        val functionTable = FunctionMenu.instance
        binding.tcvTab1Left.updateKeyBackground(1, 1, functionTable.findDefaultFunction(3, deviceInfo?.pid), deviceInfo, false)

        binding.tcvTab1Right.updateKeyBackground(2, 1, functionTable.findDefaultFunction(3, deviceInfo?.pid), deviceInfo, false)

        binding.tcvTab2Left.updateKeyBackground(1, 2, functionTable.findDefaultFunction(2, deviceInfo?.pid), deviceInfo, false)

        binding.tcvTab2Right.updateKeyBackground(2, 2, functionTable.findDefaultFunction(2, deviceInfo?.pid), deviceInfo, false)

        binding.tcvTab3Left.updateKeyBackground(1, 3, functionTable.findDefaultFunction(1, deviceInfo?.pid), deviceInfo, false)

        binding.tcvTab3Right.updateKeyBackground(2, 3, functionTable.findDefaultFunction(1, deviceInfo?.pid), deviceInfo, false)

        binding.tcvTabLongLeft.updateKeyBackground(1, 4, functionTable.findDefaultFunction(11, deviceInfo?.pid), deviceInfo, false)

        binding.tcvTabLongRight.updateKeyBackground(2, 4, functionTable.findDefaultFunction(11, deviceInfo?.pid), deviceInfo, false)
    }

    /**
     * width defaults to the target button's width. param.pid restricts the popup to the device's
     * pid.
     */
    private fun showSwitchPopup(
        buttonName: Int,
        action: Int,
        targetView: TouchControlButton, currentFunctionData: FunctionData?,
        width: Int? = targetView.width
    ) {
        // The popup is stored so onDetachedFromWindow can dismiss it. Each new popup replaces the
        // reference to any earlier one.
        val param = KeySwitchPopupBase.Params()
        param.pid = deviceInfo!!.pid
        keySwitchPopup4Bes =
            KeySwitchPopup4Bes.create(
                context,
                targetView, width, param, currentFunctionData
            ) { functionData ->
                targetView.updateKeyBackground(buttonName, action, functionData, deviceInfo, false)
                // The chosen function is shown on the button before the cache is touched or
                // anything is sent.
                LogUtils.e("设置按键:buttonName:$buttonName,action:$action,function:${functionData.functionCode}")
                // The cached entry is changed in place so later lookups see the new function; if
                // no key data has been read or no entry matches this button and action, the cache
                // stays unchanged but the command is still sent.
                keyDataList?.let { list ->
                    val keyData =
                        list.firstOrNull { it.buttonName == buttonName && it.action == action }
                    keyData?.let { keyData ->
                        list[list.indexOf(keyData)].function = functionData.functionCode
                    }
                }
                // The command goes out after the local update. updateExpandState then re-checks
                // the reset button, so a non-normal choice while enabled shows it.
                BesManager.setKeyFunction(deviceInfo?.edrAddress, buttonName, action, functionData.functionCode)
                updateExpandState()
            }
    }
}
