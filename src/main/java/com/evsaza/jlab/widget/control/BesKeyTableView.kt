/*
 * Base for BES key-table cards. A subclass supplies keys, which maps each TouchControlButton to
 * its (buttonName, action) pair, along with the enable switch and the root layout. On attach the
 * view registers statusListener with BesManager, wires the clicks and asks for the key settings.
 * The key-list reply redraws the matching buttons and then asks for the touch-control flag, and
 * the flag's reply sets the enabled look and the reset button. Changes made in the popup or with
 * the switch are shown in the UI first and then sent to the device; detaching unregisters the
 * callback and dismisses any open popup.
 */
package com.evsaza.jlab.widget.control

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.platform.bes.BesCallback
import com.evsaza.jlab.platform.bes.BesDataParser.BesKeyData
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.widget.BaseView
import com.realsil.sdk.bbpro.control3.FunctionMenu
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * What the BES true-wireless key-table cards ([TouchControlView4BesTWS], [ForceTouchView4BesTWS]) share:
 * each of their [keys] stands for one (button, action) entry of the device's key table, read from and
 * set on the device, beside the card's enable switch and undo button.
 */
abstract class BesKeyTableView(context: Context, attrs: AttributeSet?) : BaseView(context, attrs) {
    protected var deviceInfo: DeviceInfo? = null
    /**
     * The last list received. Popup choices change the matching entry's function in place.
     */
    private var keyDataList: MutableList<BesKeyData>? = null
    private var keySwitchPopup4Bes: KeySwitchPopup4Bes? = null
    /**
     * The last enable state applied; refreshButtonStates shows the reset button only while this is
     * true.
     */
    private var uiEnabled = false
    /**
     * Received entries are matched to the exact (buttonName, action) pair, so if two buttons share
     * a pair, only the first in the map is updated.
     */
    protected abstract val keys: Map<TouchControlButton, Pair<Int, Int>>
    protected abstract val enableSwitch: CompoundButton
    protected abstract val rootLayout: View

    private val statusListener = object : BesCallback {
        override fun onDeviceFlagChanged(mac: String?, flag: Boolean) {
            setEnableUI(flag)
            // setEnableUI sets uiEnabled first, and refreshButtonStates reads it.
            refreshButtonStates()
        }

        override fun onKeyDataListReceived(mac: String?, keyData: List<BesKeyData>) {
            keyDataList = keyData.toMutableList()
            // Entries with no matching button are skipped but kept in keyDataList.
            keyData.forEach { key ->
                keys.entries.firstOrNull { it.value == key.buttonName to key.action }?.key
                    ?.updateKeyBackground(key.buttonName, key.action, FunctionMenu.instance.findDefaultFunction(key.function, deviceInfo?.pid), deviceInfo, false)
            }
            // The flag is requested only after the keys are drawn, so refreshButtonStates in its
            // reply sees the new key states.
            BesManager.requestTouchControlStatus(deviceInfo?.edrAddress)
        }
    }

    private val switchListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        setEnableUI(isChecked)
        refreshButtonStates()
        // The UI changes before the command goes out.
        BesManager.setTouchControlEnabled(deviceInfo?.edrAddress, isChecked)
    }

    private fun initViews() {
        // setOnClickListener replaces earlier listeners, so running this on every attach does not
        // stack them.
        keys.forEach { (button, key) ->
            button.setOnClickListener { showKeySwitchPopup(key.first, key.second, button) }
        }
        resetButton?.setOnClickListener {
            // With no lifecycle owner, nothing is sent. The 50 ms delay separates the reset from
            // the read-back.
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                BesManager.resetKeySettings(deviceInfo?.edrAddress)
                delay(50)
                BesManager.requestKeySettings(deviceInfo?.edrAddress)
            }
        }
        enableSwitch.setOnCheckedChangeListener(switchListener)
    }

    private fun showKeySwitchPopup(buttonName: Int, action: Int, button: TouchControlButton) {
        val params = KeySwitchPopupBase.Params()
        // Throws if deviceInfo is still null when a key is tapped.
        params.pid = deviceInfo!!.pid
        keySwitchPopup4Bes = KeySwitchPopup4Bes.create(context, button, button.width, params, button.currentKeyData) {
            button.updateKeyBackground(buttonName, action, it, deviceInfo, false)
            // If no list has arrived or no entry matches, the cache is left alone, but the command
            // is still sent.
            keyDataList?.firstOrNull { key -> key.buttonName == buttonName && key.action == action }?.function = it.functionCode
            BesManager.setKeyFunction(deviceInfo?.edrAddress, buttonName, action, it.functionCode)
            refreshButtonStates()
        }
    }

    private fun setEnableUI(flag: Boolean) {
        uiEnabled = flag
        // The listener is detached so that setting isChecked does not run switchListener and send
        // setTouchControlEnabled back.
        enableSwitch.setOnCheckedChangeListener(null)
        enableSwitch.isChecked = flag
        enableSwitch.setOnCheckedChangeListener(switchListener)
        rootLayout.setBackgroundResource(
            if (flag) R.drawable.control_button_bg_allr8_normal else R.drawable.touchcontrol_rootbg_allr8_disable
        )
        expandButton?.alpha = if (flag) 1f else 0.7f
        keys.keys.forEach {
            it.setEnableStyle(flag)
            // Disabled buttons ignore clicks, so no popup can open.
            it.isEnabled = flag
        }
    }

    private fun refreshButtonStates() {
        // The reset button appears only when the card is enabled and at least one key differs from
        // its normal function.
        if (uiEnabled && keys.keys.any { !it.isNormal() }) adjustResetButtonHeight() else initResetButton()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered before any request, so replies have a listener.
        BesManager.registerCallback(statusListener)
        initViews()
        BesManager.requestKeySettings(deviceInfo?.edrAddress)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BesManager.unregisterCallback(statusListener)
        keySwitchPopup4Bes?.dismiss()
    }
}
