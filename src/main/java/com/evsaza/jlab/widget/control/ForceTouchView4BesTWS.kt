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
import com.evsaza.jlab.databinding.WidgetForceTouchViewBinding
import com.evsaza.jlab.platform.bes.BesCallback
import com.evsaza.jlab.platform.bes.BesDataParser.BesKeyData
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.widget.BaseView
import com.realsil.sdk.bbpro.control3.FunctionMenu
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * Force-touch (press) control of the BES true-wireless buds: presses 1-3 and hold of the left
 * (button 3) and right (button 4) stem, kept in the device's touch key table beside the taps that
 * [TouchControlView4Bes] shows.
 */
class ForceTouchView4BesTWS(context: Context, attrs: AttributeSet? = null) : BaseView(context, attrs) {
    private val binding = WidgetForceTouchViewBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.widget_force_touch_view, this, true)
    )
    private var deviceInfo: DeviceInfo? = null
    private var keyDataList: MutableList<BesKeyData>? = null
    private var keySwitchPopup4Bes: KeySwitchPopup4Bes? = null
    private var uiEnabled = false
    private val keys: Map<TouchControlButton, Pair<Int, Int>> = with(binding) {
        linkedMapOf(
            tcvTab1Left to (3 to 1), tcvTab1Right to (4 to 1), tcvTab2Left to (3 to 2), tcvTab2Right to (4 to 2),
            tcvTab3Left to (3 to 3), tcvTab3Right to (4 to 3), tcvTabLongLeft to (3 to 4), tcvTabLongRight to (4 to 4)
        )
    }

    companion object {
        fun create(context: Context, deviceInfo: DeviceInfo) =
            ForceTouchView4BesTWS(context).apply { this.deviceInfo = deviceInfo }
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
        binding.mbUndo.setOnClickListener {
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                BesManager.resetKeySettings(deviceInfo?.edrAddress)
                delay(50)
                BesManager.requestKeySettings(deviceInfo?.edrAddress)
            }
        }
        binding.mscEnable.setOnCheckedChangeListener(switchListener)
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
        binding.mscEnable.setOnCheckedChangeListener(null)
        binding.mscEnable.isChecked = flag
        binding.mscEnable.setOnCheckedChangeListener(switchListener)
        binding.rootLayout.setBackgroundResource(
            if (flag) R.drawable.control_button_bg_allr8_normal else R.drawable.touchcontrol_rootbg_allr8_disable
        )
        binding.mbEqExpand.alpha = if (flag) 1f else 0.7f
        keys.keys.forEach {
            it.setEnableStyle(flag)
            it.isEnabled = flag
        }
    }

    private fun refreshButtonStates() {
        if (uiEnabled && keys.keys.any { !it.isNormal() }) adjustResetButtonHeight() else initResetButton()
    }

    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout

    override fun getExpandButton(): MaterialButton = binding.mbEqExpand

    override fun getResetButton(): MaterialButton = binding.mbUndo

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
