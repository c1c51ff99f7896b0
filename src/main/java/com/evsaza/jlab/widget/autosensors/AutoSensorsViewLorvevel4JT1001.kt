/*
 * Shows a toggle card that reads and sets one on/off feature on an earbud device through a
 * byte-packet host link. On attach, the view registers as a data listener on the host for the
 * device's address and sends a query packet. The reply reaches onHostPacketReceived, which
 * restyles the card and sets the switch on the view's lifecycle scope. When the user toggles the
 * switch, the companion helpers send a set packet, restyle the card and record an analytics event.
 * refreshByDevice allows toggling only when both earbuds report a quantity above zero.
 */
package com.evsaza.jlab.widget.autosensors

import android.annotation.SuppressLint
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
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.helper.ToastHelper
import kotlinx.coroutines.launch

@SuppressLint("ViewConstructor")
class AutoSensorsViewLorvevel4JT1001 constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs), HostDataListener {

    val binding = WidgetLightSensationViewBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.widget_light_sensation_view, this, true)
    )

    /**
     * Lateinit, so attaching the view before setDevice or refreshByDevice has assigned it throws
     * when onAttachedToWindow reads edrAddress.
     */
    lateinit var mDevice: DeviceInfo

    private var bothEarbudsConnected: Boolean = false

    /**
     * A null device returns early and leaves mDevice as it was, which may still be unassigned.
     */
    fun setDevice(device: DeviceInfo?) {
        if (device == null) {
            return
        }
        this.mDevice = device
        refreshByDevice(device)
    }

    /**
     * A single shared instance, so setIsCheckOnlyUI and refreshByDevice can detach and reattach
     * the same listener object.
     */
    private val checkedListener =
        CompoundButton.OnCheckedChangeListener { button, isChecked ->
            onEnableToggled(
                this, context, button, isChecked
            )
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        bindCheckListener()
        // The card starts in the disabled style until the device's reply sets the real state.
        binding.contentLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_disable)
        // Registration is keyed by this class's name, and onDetachedFromWindow removes the
        // listener with the same key.
        LorvevelSDK.getInst().lorvevelDeviceConnector?.lorvevelLinker?.getHost(mDevice.edrAddress)
            ?.addHostDataListener(AutoSensorsViewLorvevel4JT1001::class.java.name, this)
        // The query is sent after registration, so a reply from the host can reach this view.
        getLightIsEnableCMD4Lorvevel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LorvevelSDK.getInst().lorvevelDeviceConnector?.lorvevelLinker?.getHost(mDevice.edrAddress)
            ?.removeHostDataListener(AutoSensorsViewLorvevel4JT1001::class.java.name)
    }

    //获取设备是否支持自动播放暂停，且是否开启了该功能
    private fun getLightIsEnableCMD4Lorvevel() {
        LorvevelSDK.getInst().lorvevelDeviceConnector?.lorvevelLinker?.getHost(mDevice.edrAddress)
            ?.send(Converter.hexStringToByteArray("055A020013F0"))
    }

    //收到指令
    override fun onHostPacketReceived(bs: ByteArray?): Boolean {
        val hexString = Converter.byte2HexStr(bs)
        // Only packets that start with this prefix are handled; every other packet skips the
        // block.
        if (hexString.startsWith("055B030013F0")) {//auto play pause status response
            LogUtils.v("收到Auto Play/Pause Sensors开启状态:$hexString")
            // The byte after the prefix decides the state: "055B030013F001…" gives true, and 00,
            // FF or any other value gives false.
            val isEnable = when {
                hexString.startsWith("055B030013F000") -> false // 关闭
                hexString.startsWith("055B030013F001") -> true  // 开启
                hexString.startsWith("055B030013F0FF") -> false
                else -> false
            }
            // Both UI updates run on the lifecycle scope's main dispatcher; if no lifecycle owner
            // is found, the update is dropped.
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                applyStyleByEnableStatus(this@AutoSensorsViewLorvevel4JT1001, isEnable)
                applyCheckOnlyUI(this@AutoSensorsViewLorvevel4JT1001, isEnable)
            }
        }
        // Returns false for every packet, including the ones handled above.
        return false
    }

    override fun onHostScheduleTimeout(data: TxScheduler.ITxScheduledData?) {
    }

    //设置开关
    private fun setLightEnableCmd4Lorvevel(enable: Boolean) {
        LogUtils.v("setLightEnableCmd4Lorvevel:$enable")
        // The two commands differ only in the last byte, 01 for enable and 00 for disable.
        val command = if (enable) "055A030014F001" else "055A030014F000"
        LorvevelSDK.getInst().lorvevelDeviceConnector?.lorvevelLinker?.getHost(mDevice.edrAddress)
            ?.send(Converter.hexStringToByteArray(command))
    }

    //设置bg按钮样式
    private fun setStyleByDeviceRealEnableStatus(isEnable: Boolean) {
        if (isEnable == true) {
            binding.lightButton.alpha = 1.0f
            binding.contentLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)
        } else {
            // The lowered alpha, together with the disable background, marks the off state.
            binding.lightButton.alpha = 0.7f
            binding.contentLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_disable)
        }
    }

    private fun bindCheckListener() {
        binding.enableSwitch.setOnCheckedChangeListener(checkedListener)
    }

    private fun setIsCheckOnlyUI(checked: Boolean) {
        // Detaching the listener first keeps the programmatic isChecked change from calling
        // onEnableToggled, which would send a set packet and an analytics event for a state the
        // device just reported.
        binding.enableSwitch.setOnCheckedChangeListener(null)
        binding.enableSwitch.isChecked = checked
        binding.enableSwitch.setOnCheckedChangeListener(checkedListener)
    }

    companion object Factory {
        fun create(context: Context, device: DeviceInfo): AutoSensorsViewLorvevel4JT1001 {
            return AutoSensorsViewLorvevel4JT1001(context).apply {
                setDevice(device)
            }
        }

        private fun onEnableToggled(
            target: AutoSensorsViewLorvevel4JT1001,
            context: Context,
            button: CompoundButton?,
            enabled: Boolean
        ) {
            // The style follows the requested value at once and does not wait for the device to
            // confirm it.
            target.setLightEnableCmd4Lorvevel(enabled)
            target.setStyleByDeviceRealEnableStatus(enabled)
            AnalyticsTracker.INSTANCE.captureAutoPlayPauseSensor(context, enabled, target.mDevice)
        }

        private fun applyStyleByEnableStatus(target: AutoSensorsViewLorvevel4JT1001, enabled: Boolean) {
            target.setStyleByDeviceRealEnableStatus(enabled)
        }

        private  fun applyCheckOnlyUI(target: AutoSensorsViewLorvevel4JT1001, enabled: Boolean) {
            target.setIsCheckOnlyUI(enabled)
        }

        private fun onNotBothEarbudsClick(target: AutoSensorsViewLorvevel4JT1001, v: View) {
            ToastHelper.INSTANCE.showToast(target.context.getString(R.string.not_both_earbuds_tip), null)
        }
    }

    fun refreshByDevice(device: DeviceInfo?) {
        if (device == null) {
            return
        }
        this.mDevice = device
        // Both sides must report a quantity above zero; for example, left 80 and right 0 makes the
        // switch unclickable.
        bothEarbudsConnected = device.leftDeviceQuantity > 0 && device.rightDeviceQuantity > 0
        if (bothEarbudsConnected) {
            binding.enableSwitch.isClickable = true
            binding.enableSwitch.setOnCheckedChangeListener(checkedListener)
            binding.backgroundLayout.setOnClickListener(null)
        } else {
            binding.enableSwitch.isClickable = false
            binding.enableSwitch.setOnCheckedChangeListener(null)
            // While one earbud is missing, tapping the background shows a tip instead of toggling.
            binding.backgroundLayout.setOnClickListener { v -> onNotBothEarbudsClick(this, v) }
        }
    }
}
