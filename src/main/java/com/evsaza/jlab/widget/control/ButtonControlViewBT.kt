/*
 * Key settings card for Bluetrum devices: each button stands for one key index, and tapping it
 * opens KeySwitchPopup4BT. A chosen function is drawn on the button at once, written as a
 * one-entry KeyRequest, and then the whole key map is requested again. The reply comes through the
 * callback registered on attach, which redraws each listed button and shows the reset button when
 * any differs from normal. Undo sends the pid's default map the same way, and detaching
 * unregisters the callback.
 */
package com.evsaza.jlab.widget.control

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetButtonControlViewBinding
import com.evsaza.jlab.platform.bluetrum.BluetrumKeyManager
import com.evsaza.jlab.platform.bluetrum.BluetrumManager
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler.KeyPayloadHandler
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.request.DeviceInfoRequest
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.request.TlvRequest
import com.evsaza.jlab.widget.BaseView
import com.realsil.sdk.bbpro.view.ClickUtils
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * 按键设置——蓝汛平台. The key map (key index -> function code) is read with info id 7 and written
 * with command 34, one [key, 1, function] entry per key.
 */
class ButtonControlViewBT(context: Context, attrs: AttributeSet? = null) : BaseView(context, attrs) {

    /**
     * Inflated straight into this view, and the binding wraps the new child.
     */
    private val binding = WidgetButtonControlViewBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.widget_button_control_view, this, true)
    )
    /**
     * Set only by create. While it is null, the popup gets a null pid and the default lookup uses
     * an empty pid.
     */
    private var deviceInfo: DeviceInfo? = null

    /** Key index per button: 2/4/6/8 single, double, triple tap and long press; 9-12 the volume keys. */
    private val buttons by lazy {
        // Indexes the device reports that are not keys here are ignored.
        linkedMapOf(
            2 to binding.tab1LeftButton, 4 to binding.tab2LeftButton, 6 to binding.tab3LeftButton,
            8 to binding.tabLongLeftButton, 9 to binding.tab1VolAddButton, 10 to binding.tab1VolMinusButton,
            11 to binding.tab4VolAddButton, 12 to binding.tab4VolMinusButton
        )
    }

    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout
    override fun getExpandButton(): MaterialButton = binding.eqExpandButton
    override fun getResetButton(): MaterialButton = binding.undoButton

    /**
     * Each entry becomes one TLV item: the key index is the type byte and the function code the
     * value. toByte keeps only the low eight bits of each.
     */
    class KeyRequest(private val keys: Map<Int, Int>) : TlvRequest(34) {
        init {
            // getPayload returns what this produced, so the payload is fixed when the request is
            // built.
            generatePayload()
        }

        override fun getPayload(): ByteArray = preGeneratedPayload

        override fun getTlvObjectMap(): Map<Byte, Any> =
            keys.entries.associate { it.key.toByte() to it.value.toByte() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        buttons.forEach { (key, button) ->
            ClickUtils.setDebouncedClickListener(button, 200L) {
                KeySwitchPopup4BT.create(context, button, button.width, KeySwitchPopupBase.Params().apply {
                    pid = deviceInfo?.pid
                }, button.currentKeyData) { function ->
                    button.updateBluetrumKey(key, function, deviceInfo)
                    // Only the changed key is written.
                    sendKeys(mapOf(key to function.functionCode))
                }
            }
        }
        ClickUtils.setDebouncedClickListener(binding.undoButton, 200L) {
            // A pid with no defaults sends nothing.
            BluetrumKeyManager.getDefaultKeyData(deviceInfo?.pid ?: "")?.let { sendKeys(it) }
        }
        BluetrumManager.deviceCommManager?.registerDeviceInfoCallback(7, KeyPayloadHandler::class.java) { keys ->
            LogUtils.v("按键数据:$keys")
            // A null map leaves the buttons as they were, but the reset check still runs.
            keys?.forEach { (key, function) ->
                buttons[key]?.updateBluetrumKey(key, BluetrumKeyManager.getFunctionDataByCode(function), deviceInfo)
            }
            // Same rule as the Bes cards, but with no enable state: any non-normal key shows the
            // reset button.
            if (buttons.values.any { !it.isNormal() }) adjustResetButtonHeight() else initResetButton()
        }
        // Sent after the callback is registered, so the reply has a handler.
        BluetrumManager.deviceCommManager?.sendRequest(DeviceInfoRequest(7))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removed by id alone, so any other handler for that id is dropped too.
        BluetrumManager.deviceCommManager?.unregisterDeviceInfoCallback(7)
    }

    /** The device's key map is read back after each write, so the buttons show what it took. */
    private fun sendKeys(keys: Map<Int, Int>) {
        BluetrumManager.deviceCommManager?.sendRequest(KeyRequest(keys))
        // The read-back goes out right after the write on the same manager.
        BluetrumManager.deviceCommManager?.sendRequest(DeviceInfoRequest(7))
    }

    companion object Factory {
        /**
         * The only place deviceInfo is set.
         */
        fun create(context: Context, device: DeviceInfo): ButtonControlViewBT =
            ButtonControlViewBT(context).also { it.deviceInfo = device }
    }
}
