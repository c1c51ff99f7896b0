/*
 * Shows a switch row that mirrors an enabled flag held by a connected host and writes changes back
 * as hex command packets. On attach the view registers itself as a packet listener on the host for
 * mDevice.edrAddress, then sends a query. Replies reach onHostPacketReceived, which updates the
 * style and switch on the lifecycle scope without sending anything back. User toggles go through
 * checkListener, which sends the set command and restyles at once. refreshDevice enables the
 * switch only while both earbud counts are positive.
 */
package com.evsaza.jlab.widget.light

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.lorvevel.liblinker.host.HostDataListener
import com.lorvevel.liblinker.host.TxScheduler
import com.lorvevel.libutils.Converter
import com.lorvevel.sdk.LorvevelSDK
import com.blankj.utilcode.util.LogUtils
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetLightSensationViewBinding
import kotlinx.coroutines.launch
import com.realsil.sdk.bbpro.helper.ToastHelper
import widgetext.setSwitchMinWidth

/**
 * Switch row for an Lorvevel host that reads and writes the enabled state as raw hex packets on the
 * host for mDevice.edrAddress.
 */
class LightViewLorvevel4JT1001 constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs), HostDataListener {

    /**
     * Must be set through setDevice, refreshDevice or create2 before the view is attached, because
     * attach and detach read edrAddress from it and Kotlin throws
     * UninitializedPropertyAccessException otherwise.
     */
    private lateinit var mDevice: DeviceInfo
    /**
     * The layout is inflated with attachToRoot true, so its views become children of this row.
     */
    private var binding = WidgetLightSensationViewBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.widget_light_sensation_view, this, true)
    )

    /**
     * A null device is ignored, so the previous device stays in place.
     */
    fun setDevice(device: DeviceInfo?) {
        if (device == null) return
        this.mDevice = device
        refreshDevice(device)
    }

    fun setupSwitch() {
        binding.enableSwitch.setSwitchMinWidth(context)
        binding.enableSwitch.setOnCheckedChangeListener(checkListener)
    }

    /**
     * The set command is sent without waiting for a reply, and the style follows z straight away.
     */
    private fun onCheckedChange(button: CompoundButton, z: Boolean) {
        setLightEnableCmd4Lorvevel(z)
        this.setStyleByDeviceRealEnableStatus(z)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setupSwitch()
        // The row starts in the disabled look until a status reply arrives.
        binding.contentLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_disable)

        val assistHost = LorvevelSDK.getInst().lorvevelDeviceConnector?.lorvevelLinker
            ?.getHost(mDevice.edrAddress)
        // The class name is the registration key, and onDetachedFromWindow removes the listener
        // with the same key.
        assistHost?.addHostDataListener(LightViewLorvevel4JT1001::class.java.name, this)
        // The query is sent only after the listener is registered, so its reply reaches this view.
        getLightIsEnableCMD4Lorvevel()
    }

    private fun getLightIsEnableCMD4Lorvevel() {
        val cmd = "055A020013F0"
        val host = LorvevelSDK.getInst().lorvevelDeviceConnector?.lorvevelLinker
            ?.getHost(mDevice.edrAddress)
        // If the connector, linker or host is null, nothing is sent and the row keeps its disabled
        // look.
        host?.send(Converter.hexStringToByteArray(cmd))
    }

    private var bothEarbudsConnected = false

    /**
     * Timeouts are ignored, so a lost query leaves the initial style unchanged.
     */
    override fun onHostScheduleTimeout(data: TxScheduler.ITxScheduledData?) {
    }

    override fun onHostPacketReceived(packet: ByteArray?): Boolean {
        val resultHexStr: String = Converter.byte2HexStr(packet)
        val possibleKey0 = "055B030013F0"
        // The packet is matched as a hex substring, so the reply prefix may appear anywhere in the
        // packet.
        if (resultHexStr.contains(possibleKey0)) {
            LogUtils.v("收到Auto Play/Pause Sensors开启状态:$resultHexStr")
            var isEnable = false
            // For example, hex containing the prefix followed by 01 yields true, while 00, FF or
            // any other byte leaves isEnable false.
            if (resultHexStr.contains("055B030013F000")) {
                isEnable = false
            } else if (resultHexStr.contains("055B030013F001")) {
                isEnable = true
            } else if (resultHexStr.contains("055B030013F0FF")) {
                isEnable = false
            }
            // If the view tree has no lifecycle owner, the update is dropped.
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                setStyleByDeviceRealEnableStatus(isEnable)
                // The switch is set through setIsCheckOnlyUI so that checkListener does not fire
                // and send a set command back.
                this@LightViewLorvevel4JT1001.setIsCheckOnlyUI(isEnable)
            }
            return false
        }
        return false
    }

    private fun setStyleByDeviceRealEnableStatus(enable: Boolean) {
        if (!enable) {
            binding.lightButton.alpha = 0.7f
            binding.contentLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_disable)
        } else {
            binding.lightButton.alpha = 1.0f
            binding.contentLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val assistHost = LorvevelSDK.getInst().lorvevelDeviceConnector?.lorvevelLinker
            ?.getHost(mDevice.edrAddress)
        assistHost?.removeHostDataListener(LightViewLorvevel4JT1001::class.java.name)
    }

    private fun setLightEnableCmd4Lorvevel(enable: Boolean) {
        // Only the last byte differs between the on and off commands.
        val cmd = if (enable) "055A030014F001" else "055A030014F000"
        LogUtils.v("setLightEnableCmd4Lorvevel:$enable")
        val host = LorvevelSDK.getInst().lorvevelDeviceConnector?.lorvevelLinker
            ?.getHost(mDevice.edrAddress)
        host?.send(Converter.hexStringToByteArray(cmd))

    }

    /**
     * The listener is detached while isChecked changes, so a programmatic update never reaches
     * onCheckedChange.
     */
    private fun setIsCheckOnlyUI(isCheck: Boolean) {
        binding.enableSwitch.setOnCheckedChangeListener(null)
        binding.enableSwitch.isChecked = isCheck
        binding.enableSwitch.setOnCheckedChangeListener(checkListener)
    }

    /**
     * One listener instance is reused, so every place that reattaches it restores the same
     * handler.
     */
    private val checkListener = CompoundButton.OnCheckedChangeListener { button, z ->
        this.onCheckedChange(button, z)
    }

    fun refreshDevice(device: DeviceInfo?) {
        if (device == null) return
        this.mDevice = device
        // For example, left 1 and right 0 gives false.
        bothEarbudsConnected = when {
            device.leftDeviceQuantity > 0 && device.rightDeviceQuantity > 0 -> true
            else -> false
        }
        if (bothEarbudsConnected) {
            binding.enableSwitch.isClickable = true
            binding.enableSwitch.setOnCheckedChangeListener(checkListener)
            binding.backgroundLayout.setOnClickListener(null)
        } else {
            binding.enableSwitch.isClickable = false
            binding.enableSwitch.setOnCheckedChangeListener(null)
            // While either earbud count is zero, tapping the background shows a tip instead of
            // toggling.
            binding.backgroundLayout.setOnClickListener(::onNotBothEarbudsClick)
        }
    }

    private fun onNotBothEarbudsClick(view: View) {
        ToastHelper.INSTANCE.showToast(context.getString(R.string.not_both_earbuds_tip), null)
    }

    companion object {

        fun create2(context: Context, info: DeviceInfo): LightViewLorvevel4JT1001 {
            return LightViewLorvevel4JT1001(context).apply {
                setDevice(info)
            }
        }
    }
}
