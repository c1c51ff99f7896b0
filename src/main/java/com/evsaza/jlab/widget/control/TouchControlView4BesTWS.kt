package com.evsaza.jlab.widget.control

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetTouchControlViewBesTwsBinding
import com.evsaza.jlab.platform.bes.BesCallback
import com.evsaza.jlab.platform.bes.BesDataParser.BesKeyData
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.widget.BaseView
import com.realsil.sdk.bbpro.control3.FunctionMenu
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * Touch control of the BES true-wireless buds with swipes: taps, hold and swipes of the left
 * (button 1) and right (button 2) bud, read from and set on the device's touch-pad key table like
 * [TouchControlView4BesSwipe] does (action 1-3 taps, 4 hold, 5 swipe down, 6 swipe up). The buds
 * without swipes use [TouchControlView4Bes].
 */
class TouchControlView4BesTWS(context: Context, attrs: AttributeSet? = null) : BaseView(context, attrs) {
    private val binding = WidgetTouchControlViewBesTwsBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.widget_touch_control_view_bes_tws, this, true)
    )
    private var deviceInfo: DeviceInfo? = null
    private var keyDataList: MutableList<BesKeyData>? = null
    private var keySwitchPopup4Bes: KeySwitchPopup4Bes? = null
    private var uiEnabled = false
    private val keys: Map<TouchControlButton, Pair<Int, Int>> = with(binding) {
        linkedMapOf(
            tab1LeftButton to (1 to 1), tab1RightButton to (2 to 1), tab2LeftButton to (1 to 2),
            tab2RightButton to (2 to 2), tab3LeftButton to (1 to 3), tab3RightButton to (2 to 3),
            longPressLeftButton to (1 to 4), longPressRightButton to (2 to 4),
            swipeDownLeftButton to (1 to 5), swipeDownRightButton to (2 to 5),
            swipeUpLeftButton to (1 to 6), swipeUpRightButton to (2 to 6)
        )
    }

    companion object {
        fun create(context: Context, deviceInfo: DeviceInfo) =
            TouchControlView4BesTWS(context).apply { this.deviceInfo = deviceInfo }
    }

    private val statusListener = object : BesCallback {
        override fun onDeviceFlagChanged(mac: String?, flag: Boolean) {
            setEnableUI(flag)
            refreshButtonStates()
        }

        override fun onKeyDataListReceived(mac: String?, keyData: List<BesKeyData>) {
            keyDataList = keyData.toMutableList()
            keyData.forEach { key ->
                keys.entries.firstOrNull { it.value == key.buttonName to key.action }?.key
                    ?.updateKeyBackground(key.buttonName, key.action, FunctionMenu.instance.findDefaultFunction(key.function, deviceInfo?.pid), deviceInfo, false)
            }
            BesManager.requestTouchControlStatus(deviceInfo?.edrAddress)
        }
    }

    private val switchListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        setEnableUI(isChecked)
        refreshButtonStates()
        BesManager.setTouchControlEnabled(deviceInfo?.edrAddress, isChecked)
    }

    private fun initViews() {
        keys.forEach { (button, key) ->
            button.setOnClickListener { showKeySwitchPopup(key.first, key.second, button) }
        }
        binding.undoButton.setOnClickListener {
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                BesManager.resetKeySettings(deviceInfo?.edrAddress)
                delay(50)
                BesManager.requestKeySettings(deviceInfo?.edrAddress)
            }
        }
        binding.enableSwitch.setOnCheckedChangeListener(switchListener)
    }

    private fun showKeySwitchPopup(buttonName: Int, action: Int, button: TouchControlButton) {
        val params = KeySwitchPopupBase.Params()
        params.pid = deviceInfo!!.pid
        keySwitchPopup4Bes = KeySwitchPopup4Bes.create(context, button, button.width, params, button.currentKeyData) {
            button.updateKeyBackground(buttonName, action, it, deviceInfo, false)
            if (keyDataList == null) return@create
            keyDataList!!.firstOrNull { key -> key.buttonName == buttonName && key.action == action }?.function = it.functionCode
            BesManager.setKeyFunction(deviceInfo?.edrAddress, buttonName, action, it.functionCode)
            refreshButtonStates()
        }
    }

    private fun setEnableUI(flag: Boolean) {
        uiEnabled = flag
        binding.enableSwitch.setOnCheckedChangeListener(null)
        binding.enableSwitch.isChecked = flag
        binding.enableSwitch.setOnCheckedChangeListener(switchListener)
        binding.rootLayout.setBackgroundResource(
            if (flag) R.drawable.control_button_bg_allr8_normal else R.drawable.touchcontrol_rootbg_allr8_disable
        )
        binding.eqExpandButton.alpha = if (flag) 1f else 0.7f
        keys.keys.forEach {
            it.setEnableStyle(flag)
            it.isEnabled = flag
        }
    }

    private fun refreshButtonStates() {
        if (uiEnabled && keys.keys.any { !it.isNormal() }) adjustResetButtonHeight() else initResetButton()
    }

    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout

    override fun getExpandButton(): MaterialButton = binding.eqExpandButton

    override fun getResetButton(): MaterialButton = binding.undoButton

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BesManager.registerCallback(statusListener)
        initViews()
        BesManager.requestKeySettings(deviceInfo?.edrAddress)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BesManager.unregisterCallback(statusListener)
        keySwitchPopup4Bes?.l()
    }
}
