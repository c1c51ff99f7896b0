/*
 * Provides a toggle row that reads and writes the device's ear-detect switch through the HA
 * command channel. On attach it binds the switch listener and queries the device. The reply
 * restyles the row and sets the switch without retriggering the listener. A user toggle restyles
 * the row immediately, sends the set command and reports the change to AnalyticsTracker with
 * mDevice, so setDevice must run first, as create4 does. Commands run on Dispatchers.IO inside the
 * view tree's lifecycle scope, and failures are only logged, so the UI keeps its last state.
 */
package com.evsaza.jlab.platform.awha.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.jalbetix.connection.CommonDev
import com.jalbetix.connection.ha.DevObjHA
import com.blankj.utilcode.util.LogUtils
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetLightSensationViewBinding
import com.evsaza.jlab.platform.awha.sdk.AwhaCallback
import com.evsaza.jlab.platform.awha.sdk.bluetooth.AwhaManagerV2
import com.evsaza.jlab.platform.awha.sdk.bluetooth.HexFormatter
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import widgetext.setSwitchMinWidth

class LightViewAwha(
    context: Context, attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs) {

    private val binding: WidgetLightSensationViewBinding =
        WidgetLightSensationViewBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.widget_light_sensation_view, this, true)
        )

    /**
     * Resolved on first use, which is the attach-time query, not at construction.
     */
    private val _dev: DevObjHA by lazy {
        CommonDev.getCommonDev().geDev()
    }
    /**
     * Must be assigned through setDevice before the first user toggle, because the checked
     * listener reads it.
     */
    private lateinit var mDevice: DeviceInfo

    private var callback: AwhaCallback = object : AwhaCallback {

    }

    init {
        // The row starts with the disabled background until the device's reply arrives.
        binding.backgroundLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_disable)
    }

    /** 开关状态变化监听 */
    private val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        setStyleByDeviceRealEnableStatus(isChecked)
        // The UI has already changed before the command result comes back, and a failed send does
        // not revert the switch.
        setStatusCMD(isChecked)

        AnalyticsTracker.INSTANCE.captureAutoPlayPauseSensor(
            context, isChecked, mDevice
        )
    }

    /** 获取状态指令 */
    private fun getStatusCMD() {
        LogUtils.d("getStatusCMD")
        // If no lifecycle owner is found in the view tree, the safe calls skip the query entirely.
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            val resp: Result<ByteArray> = runCatching {
                withContext(Dispatchers.IO) {
                    // EAR_DETECT_SWITCH 感光开关的原始信息
                    _dev.send_HA_Device_command(
                        "GET_A2DP_EAR_DETECT_SWITCH",
                        0xC5.toByte(),
                        0x00.toByte()
                    )
                }
            }
            if (resp.isSuccess) {
                val byteArray = resp.getOrThrow();
                LogUtils.d("getStatusCMD-result:${HexFormatter.format(byteArray)}")
                val enable: Boolean = isEarDetectOn(byteArray)
                setStyleByDeviceRealEnableStatus(enable)
                // Uses setIsCheckOnlyUI so that showing the device state does not send a set
                // command back to the device.
                setIsCheckOnlyUI(enable)
            }
            resp.exceptionOrNull()?.apply {
                LogUtils.e(message)
                // 命令解析保持上次状态
            }
        }
    }

    private fun bindSwitch() {
        binding.enableSwitch.apply {
            setSwitchMinWidth(this@LightViewAwha.context)
        }
        binding.enableSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    /** 单纯设置checked，不触发监听 */
    private fun setIsCheckOnlyUI(enable: Boolean) {
        // Removing the listener first keeps setChecked from firing setStatusCMD and an analytics
        // event. The listener is reattached right after.
        binding.enableSwitch.setOnCheckedChangeListener(null)
        binding.enableSwitch.setChecked(enable)
        binding.enableSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    /** 设置状态指令 */
    private fun setStatusCMD(enable: Boolean) {
        // The device value is 1 for on and 0 for off.
        val data = if (enable) 1.toByte() else 0.toByte()
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            val resp: Result<ByteArray> = runCatching {
                withContext(Dispatchers.IO) {
                    // EAR_DETECT_SWITCH
                    _dev.send_HA_command(
                        "SET_A2DP_EAR_DETECT_SWITCH",
                        true,
                        0x80.toByte(),
                        0xC5.toByte(),
                        data
                    )
                }
            }
            if (resp.isSuccess) {
                LogUtils.d("setStatusCMD-result:${HexFormatter.format(resp.getOrThrow())}")
            }
            resp.exceptionOrNull()?.apply {
                LogUtils.e(message)
                // 命令解析保持上次状态
            }
        }
    }

    /** 判断是否开启 */
    fun isEarDetectOn(input: ByteArray): Boolean {
        val code = AwhaManagerV2.getCommandId(input)
        // The switch counts as on only when the reply has at least four bytes, its command id is
        // "00C5" and index 3 is 0x01. For example, id 00C5 with byte 3 equal to 0x00 gives false.
        return input.size >= 4 && code == "00C5" &&
                input[3] == 0x01.toByte()
    }

    /** 根据设备开关真实状态设置UI样式 */
    private fun setStyleByDeviceRealEnableStatus(
        isEnabled: Boolean
    ) {
        if (isEnabled) {
            binding.contentLayout.setAlpha(1.0f)
            binding.backgroundLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)
        } else {
            // In the off state the content is dimmed to 70% opacity and the disabled background is
            // used.
            binding.contentLayout.setAlpha(0.7f)
            binding.backgroundLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_disable)
        }
    }

    /**
     * 设置数据
     */
    fun setDevice(device: DeviceInfo?) {
        // A null device is ignored, so any earlier device stays in place.
        if (device == null) return
        this.mDevice = device
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener is bound only here, so the switch sends nothing before attachment. Each
        // reattach binds it again and queries the device again.
        bindSwitch()
        getStatusCMD()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    companion object {
        /**
         * 创建实例
         */
        fun create4(context: Context, device: DeviceInfo): LightViewAwha {
            return LightViewAwha(context).apply {
                setDevice(device)
            }
        }
    }
}
