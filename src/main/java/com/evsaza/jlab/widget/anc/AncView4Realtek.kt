/*
 * Shows a noise-control panel for a Realtek earbud, with an on/off switch, a transparency button
 * and a gain slider, and keeps it in sync with the device through the vendor SDK. Device replies
 * reach vendorModelCallback, which updates listeningMode and gain and redraws through
 * setUI4CurrentVoiceMode on the lifecycle scope. User actions set the same fields, redraw at once
 * and send commands through getBeeProManager. Slider and reset changes go through postMessage and
 * MessageHandler, so only the last value within 500 ms is sent. onAttachedToWindow must run before
 * any of this works, because it creates the handler, registers the callback and asks for the
 * listening mode.
 */
package com.evsaza.jlab.widget.anc

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetNoiseControlViewBinding
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.realsil.sdk.bbpro.MultiPeripheralConnectionManager
import com.realsil.sdk.bbpro.PeripheralConnectionManager
import com.realsil.sdk.bbpro.apt.GetAptVolumeInfoReq
import com.realsil.sdk.bbpro.apt.SetAptVolumeReq
import com.realsil.sdk.bbpro.listener.RangeChangeListener
import com.realsil.sdk.bbpro.helper.ToastHelper
import com.realsil.sdk.bbpro.vendor.VendorModelCallback
import cn.zennelia.base.common.clickWithDebounce
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import kotlin.math.roundToInt
import net.cachapa.expandablelayout.ExpandableLayout

class AncView4Realtek(
    context: Context,
    attrs: AttributeSet? = null
) : AncBase(context, attrs) {

    /**
     * The layout is inflated straight into this view (attachToRoot true), and the returned root is
     * then bound.
     */
    private val binding: WidgetNoiseControlViewBinding =
        WidgetNoiseControlViewBinding.bind(
            LayoutInflater.from(context).inflate(
                R.layout.widget_noise_control_view,
                this, true
            )
        )


    /**
     * Stays null until onAttachedToWindow, so a postMessage call before then does nothing.
     */
    private var handler: MessageHandler? = null

    /**
     * Set by user actions. The next gain reply reads it to skip a redraw, then clears it.
     */
    private var manualAdjust = false
    /**
     * Last known gain, in the slider's 0–15 range. It is drawn by setUI4CurrentVoiceMode whenever
     * the mode is redrawn.
     */
    private var gain: Float = 0f
    private var gainReceived = false  // 标记是否收到第一次gain回复
    /**
     * Only 0 (off) and 1 (transparent) change the UI in setUI4CurrentVoiceMode.
     */
    private var listeningMode = 0
    private var mIsBothEarbuds = false

    private var peripheralManager: PeripheralConnectionManager? = null

    /**
     * Looks up the manager by the current device's EDR address once and caches it. A later
     * setDevice with another address still uses the first manager.
     */
    private fun getBeeProManager(): PeripheralConnectionManager {
        if (peripheralManager == null) {
            peripheralManager =
                MultiPeripheralConnectionManager.getInstance(context)
                    .getPeripheralConnectionManager(mDevice?.edrAddress)
        }
        return peripheralManager!!
    }

    /**
     * A null info keeps the previous value. Left 1 and right 0 gives false, which makes the switch
     * refuse to turn on.
     */
    private fun updateBothEarbuds(info: DeviceInfo?) {
        if (info != null) {
            mIsBothEarbuds = info.leftDeviceQuantity > 0 && info.rightDeviceQuantity > 0
        }
        LogUtils.v("mIsBothEarbuds:${mIsBothEarbuds}")
    }

    companion object {

        /**
         * Builds the view without attributes and applies the device at once. setDevice already
         * needs the peripheral manager at this point.
         */
        fun create(
            context: Context,
            info: DeviceInfo?
        ) = AncView4Realtek(context, null).apply {
            setDevice(info)
        }

    }


    /**
     * Runs on the SDK's thread. UI work is handed to the view's lifecycle scope, and is skipped
     * when no lifecycle owner is found.
     */
    private val vendorModelCallback = object : VendorModelCallback() {
        override fun onDeviceInfoChanged(
            type: Int,
            deviceInfo: com.realsil.sdk.bbpro.model.DeviceInfo
        ) {
            super.onDeviceInfoChanged(type, deviceInfo)
            when (type) {
                // Gain reply. A missing aptVolumeInfo is read as gain 0.
                33 -> {
                    val sub = deviceInfo.aptVolumeInfo
                    LogUtils.v("当前Gain222：${sub?.mainVolumeLevel}")

                    gain = (sub?.mainVolumeLevel ?: 0).toFloat()
                    gainReceived = true  // 标记已收到第一次回复

                    // A user change has just set the value on the slider. Redrawing here could
                    // snap the slider back to an older device value.
                    if (manualAdjust) {
                        LogUtils.v("这是手动，这里不需要更新UI了")
                        // 手动调节时只更新gain值,不刷新UI
                    } else {
                        LogUtils.v("更新UI")
                        this@AncView4Realtek.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                            setUI4CurrentVoiceMode(listeningMode)
                        }
                    }

                    manualAdjust = false  // 清除标志
                }

                // Mode change reported by the earbuds: store the new mode and redraw.
                25 -> {
                    // 声音模式改变
                    listeningMode = deviceInfo.listeningModeState
                    this@AncView4Realtek.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        setUI4CurrentVoiceMode(listeningMode)
                    }
                    LogUtils.v("耳机改变ANC后状态:$listeningMode")
                }

                // Stores the mode without redrawing, then asks for the gain.
                40 -> {
                    listeningMode = deviceInfo.listeningModeState
                    LogUtils.v("当前状态,1:开，0关闭--》:$listeningMode")

                    // 模式切换时,获取gain(带重试)
                    this@AncView4Realtek.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        // Requests go out after 50 ms, then 1 s apart, so five tries span about 4
                        // s. The loop stops early once any gain reply has set gainReceived.
                        repeat(5) { retry ->
                            try {
                                // 首次稍作等待，之后每次重试间隔1秒
                                delay(if (retry == 0) 50L else 1000L)

                                // 如果已收到回复就退出
                                if (gainReceived) {
                                    return@launch
                                }

                                LogUtils.v("获取GAIN尝试 (${retry + 1}/5)")
                                val request =
                                    GetAptVolumeInfoReq.Builder(deviceInfo.aptVolumeVersion).build()
                                getBeeProManager().sendAppReq(request)
                            } catch (e: Exception) {
                                // Cancellation is rethrown so the retries end when the scope is
                                // cancelled. Other errors only skip that attempt.
                                if (e is CancellationException) throw e
                                // 忽略错误,继续重试
                            }
                        }
                    }
                }

                else -> {

                }
            }
        }
    }

    /**
     * Without both earbuds the switch is pushed back off with a toast, and nothing is sent.
     * Otherwise the new state is stored, drawn, and sent as listening mode 1 or 0.
     */
    private val checkedListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        if (!mIsBothEarbuds) {
            ToastHelper.INSTANCE.showToast(context.getString(R.string.not_both_earbuds_tip), null)
            buttonView.setChecked(false)
            return@OnCheckedChangeListener
        }

        if (!isChecked) {
            // 收起子弹窗
            binding.expandableLayout.collapse()
            binding.valueSeekBar.isEnabled = false
        } else {
            binding.valueSeekBar.isEnabled = true
        }
        if (isChecked) {
            listeningMode = 1
            setUI4CurrentVoiceMode(1)
            getBeeProManager().vendorClient.setListeningMode(1.toByte())
        } else {
            listeningMode = 0
            setUI4CurrentVoiceMode(0)
            getBeeProManager().vendorClient.setListeningMode(0.toByte())
        }
    }

    /**
     * The listener is removed while the switch is set from code. Otherwise a device-driven state
     * would pass through checkedListener and be sent back to the earbuds.
     */
    private fun setFunctionEnable(isEnabled: Boolean) {
        // 1. 先移除监听器
        binding.enableSwitch.setOnCheckedChangeListener(null)

        // 2. 设置开关状态
        binding.enableSwitch.isChecked = isEnabled

        // 3. 重新添加监听器
        binding.enableSwitch.setOnCheckedChangeListener(checkedListener)

        setStyleByDeviceRealEnableStatus(isEnabled)

        binding.valueSeekBar.isEnabled = isEnabled
        if (isEnabled) {
            binding.valueSeekBar.leftSeekBar.setThumbDrawableId(R.drawable.seek_thumb_main)
            binding.valueSeekBar.setProgressColor(
                ContextCompat.getColor(context, R.color.jlab_color_primary)
            )
            // Enabled: main thumb and primary colour, and the reset button height is adjusted.
            // Disabled: grey thumb and grey progress, and the reset button is reset.
            adjustResetButtonHeight()
        } else {
            binding.valueSeekBar.leftSeekBar.setThumbDrawableId(R.drawable.seek_thumb_main_disable)
            binding.valueSeekBar.setProgressColor(
                context.getColor(R.color.seekbar_progress_color_disable)
            )
            initResetButton()
        }

        if (!isEnabled) {
            setButtonsDisabled()
        }
    }

    /**
     * Any value other than 0 or 1 leaves the UI unchanged. Both handled states redraw the slider
     * from gain.
     */
    private fun setUI4CurrentVoiceMode(gainState: Int) {
        when (gainState) {
            0 -> {
                // 状态为OFF时禁用功能
                setFunctionEnable(false)
                binding.beAwareText.text = context.getString(R.string.be_aware)
                // OFF 状态显示增益值
                binding.valueSeekBar.setProgress(gain)
            }

            1 -> {
                // 通透模式
                selectTransparentMode()
                setFunctionEnable(true)
                binding.beAwareText.text = context.getString(R.string.be_aware)
                // 通透模式显示增益值
                binding.valueSeekBar.setProgress(gain)
                LogUtils.v("setProgress:${gain},rangemaxProgress:${binding.valueSeekBar.maxProgress}")
            }
        }
    }

    // 向耳机发送通透增益等级
    fun sendAptVolume(progress: Int) {
        // The request is built with the APT volume version reported by the connected device.
        val version = getBeeProManager().deviceInfo.aptVolumeVersion
        val req = SetAptVolumeReq.Builder(version, 0.toByte())
            .volumeLevel(progress)
            .build()
        getBeeProManager().sendAppReq(req)
    }

    /**
     * Debounce: a pending message with the same what is removed before queuing. For example, a
     * drag ending at 8 followed within 500 ms by one ending at 10 sends only 10.
     */
    private fun postMessage(what: Int, data: Any?) {
        handler?.removeMessages(what)
        val msg = Message()
        msg.what = what
        msg.obj = data
        handler?.sendMessageDelayed(msg, 500)
    }

    override fun getButtonAnc(): LinearLayoutCompat = binding.llButtonNoise

    override fun getButtonTransparent(): LinearLayoutCompat = binding.llButtonBeAwareOn

    override fun getContainer(): LinearLayoutCompat = binding.root

    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout

    override fun getResetButton(): MaterialButton = binding.undoButton

    override fun getToggleButton(): SwitchMaterial = binding.enableSwitch

    override fun getExpandButton(): MaterialButton = binding.soundExpandButton

    /**
     * The callback is registered before queryListeningModeInfo, so the reply to that query is
     * received.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        getBeeProManager().registerVendorModelCallback(vendorModelCallback)

        setupLayout()

        handler = MessageHandler(this)

        // The slider range matches the 15 used by the reset button.
        binding.valueSeekBar.setRange(
            0f,
            15f
        )

        // Only switches locally and redraws. This handler sends no mode command itself.
        binding.llButtonBeAwareOn.clickWithDebounce {
            if (listeningMode == 1) {
                LogUtils.v("当前已经是通透模式了")
            } else {
                selectTransparentMode()
                manualAdjust = true  // 标记为手动调节
                listeningMode = 1
                setUI4CurrentVoiceMode(1)
            }
        }


        // 为开关设置监听器
        binding.enableSwitch.setOnCheckedChangeListener(checkedListener)


        binding.valueSeekBar.setOnRangeChangedListener(object : RangeChangeListener {
            override fun onStopTrackingTouch(bar: RangeSeekBar, isFromUser: Boolean) {
                // The thumb value is rounded, for example 7.6 becomes 8, before it is queued.
                val progress = binding.valueSeekBar.leftSeekBar.progress.roundToInt()
                LogUtils.v("onStopTrackingTouch progressBar:${progress}")
                val newGain = progress.toDouble()
                LogUtils.v("onStopTrackingTouch newGain:${newGain}")

                manualAdjust = true  // 标记为手动调节
                // Gain is sent only in transparent mode. In other modes the slider moves but
                // nothing reaches the earbuds.
                if (listeningMode == 1)
                    postMessage(2, newGain.toInt())
            }

        })


        // Reset sets the top of the range, redraws, and queues 15 for the device.
        binding.undoButton.clickWithDebounce {
            // 重置按钮点击处理逻辑
            gain = 15f
            postMessage(2, 15)
            setUI4CurrentVoiceMode(listeningMode)
        }

        getBeeProManager().vendorClient.queryListeningModeInfo()

    }

    /**
     * Unregisters the callback so a detached view gets no more device events.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        getBeeProManager().unregisterVendorModelCallback(vendorModelCallback)
    }

    /**
     * After the base class stores the device, the earbud count is refreshed and the mode buttons
     * are shown or hidden.
     */
    override fun setDevice(info: DeviceInfo?) {
        super.setDevice(info)
        LogUtils.v("bindDevice")
        updateBothEarbuds(info)
        // 检查设备是否支持 ANC
        val anc = getBeeProManager().deviceInfo.supportedListeningModes!!.any {
            it == 2.toByte()
        }
        LogUtils.v("是否支持ANC:$anc")
        if (anc) {
            binding.soundExpandButton.text = context.getString(R.string.noise_control_modes)
            getButtonAnc().visibility = VISIBLE
            binding.llButtonBeAwareOn.visibility = VISIBLE
        } else {
            binding.soundExpandButton.text = context.getString(R.string.be_aware)
            getButtonAnc().visibility = GONE
            binding.llButtonBeAwareOn.visibility = GONE
        }

    }


    /**
     * Runs on the main looper. The view is held weakly, so a message that arrives after the view
     * is collected is dropped.
     */
    class MessageHandler(view: AncView4Realtek) :
        Handler(Looper.getMainLooper()) {
        val viewRef = WeakReference(view)
        override fun handleMessage(msg: Message) {
            val view = viewRef.get()
            if (view != null) {
                when (msg.what) {
                    2 -> {
                        LogUtils.v("收到指令:${msg.obj}")
                        // The payload is turned back into an Int through its string form, so both
                        // the Int from the slider and the 15 from the reset button work.
                        view.sendAptVolume(msg.obj.toString().toInt())
                    }
                }
            }
        }
    }

}
