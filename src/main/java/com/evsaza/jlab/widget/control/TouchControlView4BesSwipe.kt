/*
 * Shows and edits the touch-gesture key assignments of a device handled by BesManager, inside an
 * expandable panel with an enable switch and a reset button. Attaching to the window registers
 * statusListener, wires the views and asks the device for its key settings. The received list
 * paints each button and then triggers a touch-control status request, and that flag drives the
 * switch, the enabled look and whether the buttons can be clicked. Tapping a button opens a
 * KeySwitchPopup4Bes, and its choice is applied to the button, the cached key list and the device.
 */
package com.evsaza.jlab.widget.control

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetTouchControlViewBesSwipeBinding
import com.evsaza.jlab.platform.bes.BesCallback
import com.evsaza.jlab.platform.bes.BesDataParser.BesKeyData
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.widget.BaseView
import cn.zennelia.base.common.clickWithDebounce
import com.realsil.sdk.bbpro.control3.FunctionMenu
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * Meant to be built through create so that deviceInfo is set before the view is attached, because
 * every device request reads its edrAddress.
 */
class TouchControlView4BesSwipe(context: Context, attrs: AttributeSet? = null) : BaseView(context, attrs) {
    private lateinit var binding: WidgetTouchControlViewBesSwipeBinding
    /**
     * Filled by collectButtons with the seven gesture buttons; the style, clickability and
     * reset-state methods all iterate over it.
     */
    private val keyButtons = ArrayList<TouchControlButton>()
    private var deviceInfo: DeviceInfo ?= null
    private var keySwitchPopup4Bes: KeySwitchPopup4Bes ?= null
    /**
     * Last touch-control flag applied by setEnableUI; while it is false, refreshButtonStates
     * ignores the buttons' values.
     */
    private var uiEnabled :Boolean = false
    /**
     * Latest key list from the device, edited in place when the user picks a new function; it is
     * null until the first list arrives.
     */
    private var keyDataList: MutableList<BesKeyData> ?= null


    init {
        // Inflates the layout attached to this view and keeps the binding, through which all other
        // methods reach their views.
        binding = WidgetTouchControlViewBesSwipeBinding.bind(LayoutInflater.from(context).inflate(R.layout.widget_touch_control_view_bes_swipe, this, true))
    }

    companion object {
        /**
         * Sets deviceInfo right after construction, before the caller can attach the view.
         */
        fun create(context: Context, deviceInfo: DeviceInfo): TouchControlView4BesSwipe {
            return TouchControlView4BesSwipe(context).apply {
                setDeviceInfo(deviceInfo)
            }
        }
    }

    fun setDeviceInfo(deviceInfo: DeviceInfo?) {
        this.deviceInfo = deviceInfo
    }

    private fun collectButtons() {
        keyButtons.add(binding.tcvTabSwipeUp)
        keyButtons.add(binding.tcvTabSwipeDown)
        keyButtons.add(binding.tcvTabSwipeLeft)
        keyButtons.add(binding.tcvTabSwipeRight)
        keyButtons.add(binding.tcvTab1)
        keyButtons.add(binding.tcvTab2)
        keyButtons.add(binding.tcvTabLong)
    }

    private fun initViews() {
        binding.layoutContainer.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)
        collectButtons()

        // The switch fades with the panel. At a fraction of 0.5 it is visible with alpha 0.5, and
        // only at 0 (fully collapsed) is it removed from layout.
        binding.expandableLayout.setOnExpansionUpdateListener { expansionFraction, state ->
            binding.enableSwitch.alpha = expansionFraction
            if (expansionFraction > 0) {
                binding.enableSwitch.visibility = View.VISIBLE
            } else {
                binding.enableSwitch.visibility = View.GONE
            }
        }

        // Each button opens the popup with buttonName 5 and its own action code. These codes match
        // the ones setKeysUI uses to pick a button, so swipe up is action 6 in both places.
        binding.tcvTabSwipeUp.clickWithDebounce {
            val o = it as TouchControlButton
            showKeySwitchPopup(5, 6, o, o.currentKeyData)
        }

        binding.tcvTabSwipeDown.clickWithDebounce {
            val o = it as TouchControlButton
            showKeySwitchPopup(5, 5, o, o.currentKeyData)
        }

        binding.tcvTabSwipeLeft.clickWithDebounce {
            val o = it as TouchControlButton
            showKeySwitchPopup(5, 8, o, o.currentKeyData)
        }

        binding.tcvTabSwipeRight.clickWithDebounce {
            val o = it as TouchControlButton
            showKeySwitchPopup(5, 7, o, o.currentKeyData)
        }

        binding.tcvTab1.clickWithDebounce {
            val o = it as TouchControlButton
            showKeySwitchPopup(5, 1, o, o.currentKeyData)
        }

        binding.tcvTab2.clickWithDebounce {
            val o = it as TouchControlButton
            showKeySwitchPopup(5, 2, o, o.currentKeyData)
        }

        binding.tcvTabLong.clickWithDebounce {
            val o = it as TouchControlButton
            showKeySwitchPopup(5, 4, o, o.currentKeyData)
        }

        binding.undoButton.clickWithDebounce {
            // reset on the device, then request the key settings again
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                BesManager.resetKeySettings(deviceInfo?.edrAddress)
                // Waits 50 ms after the reset before reading the settings back; the new list then
                // arrives through onKeyDataListReceived and repaints the buttons.
                delay(50)
                BesManager.requestKeySettings(deviceInfo?.edrAddress)
            }
        }
    }

    /**
     * Title-button style follows the touch-control flag: full colour when enabled, and the
     * disabled colour at 0.7 opacity when off.
     */
    private fun setExpandButtonColor(visible: Boolean) {
        if (visible) {
            binding.eqExpandButton.setBackgroundColor(ContextCompat.getColor(context, R.color.default_bg_color))
            binding.eqExpandButton.alpha = 1.0f
        } else {
            binding.eqExpandButton.setBackgroundColor(ContextCompat.getColor(context, R.color.disable_bg_color))
            binding.eqExpandButton.alpha = 0.7f
        }
    }

    fun setTitle(title: String) {
        binding.eqExpandButton.text = title
    }

    override fun getExpandableLayout(): ExpandableLayout {
        return binding.expandableLayout
    }

    override fun getExpandButton(): MaterialButton {
        return binding.eqExpandButton
    }

    override fun getResetButton(): MaterialButton {
        return binding.undoButton
    }

    /**
     * The callback is registered before requestKeySettings so the reply can reach statusListener,
     * and the views are wired before any reply tries to update them.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BesManager.registerCallback(statusListener)
        initViews()
        BesManager.requestKeySettings(deviceInfo?.edrAddress)
    }

    /**
     * Device replies arrive here in a chain: the key list comes first and requests the enable
     * status. The button pictures are therefore set before the flag decides how the reset button
     * is shown.
     */
    private val statusListener = object: BesCallback {
        override fun onDeviceFlagChanged(address: String?, flag: Boolean) {
            LogUtils.d("onTouchControlStatus:${flag}")
            setEnableUI(flag)
            refreshButtonStates()
        }

        override fun onKeyDataListReceived(address: String?, keyDataList: MutableList<BesKeyData>) {
            setKeysUI(keyDataList)
            BesManager.requestTouchControlStatus(deviceInfo?.edrAddress)
        }
    }

    /**
     * Unregisters so a detached view stops reacting to device replies, and closes any popup still
     * anchored to one of its buttons.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BesManager.unregisterCallback(statusListener)
        keySwitchPopup4Bes?.dismiss()
    }

    /**
     * When enabled, the container gets its normal background at full opacity; when disabled, it
     * gets the disabled background at 0.7 opacity. Each button receives the matching style.
     */
    private fun setContainerBackground(flag: Boolean) {
        if (flag) {
            binding.layoutContainer.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)
            binding.expandableLayout.alpha = 1.0f
        } else {
            binding.layoutContainer.setBackgroundResource(R.drawable.touchcontrol_rootbg_allr8_disable)
            binding.expandableLayout.alpha = 0.7f
        }
        keyButtons.forEach {
            it.setEnableStyle(flag)
        }
    }

    private fun setAllKeyButtonCanClick(canClick: Boolean) {
        keyButtons.forEach {
            it.isEnabled = canClick
        }
    }

    /**
     * Detaching switchListener while setting isChecked stops a status that came from the device
     * from firing switchListener and sending setTouchControlEnabled back to the device.
     */
    private fun setEnableUI(flag: Boolean) {
        uiEnabled = flag
        binding.enableSwitch.setOnCheckedChangeListener(null)
        binding.enableSwitch.isChecked = flag
        binding.enableSwitch.setOnCheckedChangeListener(switchListener)
        setContainerBackground(flag)
        setExpandButtonColor(flag)
        setAllKeyButtonCanClick(flag)
    }

    /**
     * Only entries whose buttonName is 5 are shown. Each action code picks one button, so an entry
     * with action 6 updates the swipe-up button. Unknown action codes are ignored, and buttons
     * with no entry keep their previous look. If two entries share an action, the later one wins.
     */
    private fun setKeysUI(keyDataList: MutableList<BesKeyData>) {
        LogUtils.d("获取得到的按键数据:${Gson().toJson(keyDataList)}")
        this.keyDataList = keyDataList
        // pid is null when deviceInfo is unset and is passed to findDefaultFunction as it is.
        val pid = deviceInfo?.pid
        keyDataList.forEach {
            // action code -> button showing it
            when (it.action) {
                1 -> {
                    if (it.buttonName == 5) {
                        val function = FunctionMenu.instance.findDefaultFunction(it.function, pid)
                        binding.tcvTab1.updateKeyBackground(it.buttonName, it.action, function, this.deviceInfo, false)
                    }
                }

                2 -> {
                    if (it.buttonName == 5) {
                        val function = FunctionMenu.instance.findDefaultFunction(it.function, pid)
                        binding.tcvTab2.updateKeyBackground(it.buttonName, it.action, function, this.deviceInfo, false)
                    }
                }

                4 -> {
                    if (it.buttonName == 5) {
                        val function = FunctionMenu.instance.findDefaultFunction(it.function, pid)
                        binding.tcvTabLong.updateKeyBackground(it.buttonName, it.action, function, this.deviceInfo, false)
                    }
                }

                5 -> {
                    if (it.buttonName == 5) {
                        val function = FunctionMenu.instance.findDefaultFunction(it.function, pid)
                        binding.tcvTabSwipeDown.updateKeyBackground(it.buttonName, it.action, function, this.deviceInfo, false)
                    }
                }

                6 -> {
                    if (it.buttonName == 5) {
                        val function = FunctionMenu.instance.findDefaultFunction(it.function, pid)
                        binding.tcvTabSwipeUp.updateKeyBackground(it.buttonName, it.action, function, this.deviceInfo, false)
                    }
                }

                7 -> {
                    if (it.buttonName == 5) {
                        val function = FunctionMenu.instance.findDefaultFunction(it.function, pid)
                        binding.tcvTabSwipeRight.updateKeyBackground(it.buttonName, it.action, function, this.deviceInfo, false)
                    }
                }

                8 -> {
                    if (it.buttonName == 5) {
                        val function = FunctionMenu.instance.findDefaultFunction(it.function, pid)
                        binding.tcvTabSwipeLeft.updateKeyBackground(it.buttonName, it.action, function, this.deviceInfo, false)
                    }
                }

                else -> {

                }
            }
        }
    }

    /**
     * Requires deviceInfo to be set, since pid is read with !!. offsetX defaults to the anchor
     * button's width at the time of the call.
     */
    private fun showKeySwitchPopup(buttonName: Int, action: Int, button: TouchControlButton, function: FunctionData?, offsetX :Int?= button.width) {
        val params = KeySwitchPopupBase.Params()
        params.pid = deviceInfo!!.pid
        // Runs when the user picks a function. It redraws the button at once, updates the cached
        // list, sends the new function to the device and then re-evaluates the reset button.
        keySwitchPopup4Bes = KeySwitchPopup4Bes.create(context, button, offsetX, params, function) {
            // functionCode is the value stored both in the cached list and in the setKeyFunction
            // command.
            val functionStr = it.functionCode
            button.updateKeyBackground(buttonName, action, it, deviceInfo, false)
            LogUtils.e("设置按键:buttonName:${buttonName},action:${action},function:${functionStr}")
            // Only the first entry with this button and action is updated. If none matches, or no
            // key list has come from the device yet, the list stays unchanged but the command is
            // still sent.
            val old = keyDataList?.firstOrNull { item -> item.buttonName == buttonName && item.action == action }
            old?.let {
                val indexOf = keyDataList!!.indexOf(it)
                keyDataList!![indexOf].function = functionStr
            }
            BesManager.setKeyFunction(deviceInfo?.edrAddress, buttonName, action, functionStr)
            refreshButtonStates()
        }
    }

    /**
     * A user toggle updates the local UI and the reset button first, then tells the device; it
     * does not wait for the device to confirm the flag.
     */
    private val switchListener = { buttonView: CompoundButton?, isChecked: Boolean ->
        setEnableUI(isChecked)
        refreshButtonStates()
        BesManager.setTouchControlEnabled(deviceInfo?.edrAddress, isChecked)
    }

    // returns true when touch control is on and some key differs from its default
    private fun refreshButtonStates(): Boolean {
        // With touch control off, the reset button returns to its initial state whatever the key
        // values are.
        if (!uiEnabled) {
            initResetButton()
            return false
        }
        // A single non-default button is enough: if only the long-press button differs from its
        // default, the result is true.
        val hasNonDefault = keyButtons.any {
            !(it.isNormal())
        }
        if (hasNonDefault) {
            adjustResetButtonHeight()
            return true
        } else {
            initResetButton()
            return false
        }
    }
}
