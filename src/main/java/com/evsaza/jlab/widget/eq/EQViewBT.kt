/*
 * Shows a ten-band equalizer panel for a Bluetrum-based device and keeps it in step with the
 * device over command 4. Gains are cached per mode code in gainsByMode and drawn onto the sliders
 * through applyGainValues. User actions (mode taps, slider releases, reset) send an EqRequest made
 * of a mode byte followed by the custom-mode gain bytes. On attach it registers a notification
 * callback and a one-shot device-info callback, then asks the device for its current setting;
 * detach unregisters both and cancels any pending mode send. The shared mIsManualClick flag makes
 * the notification callback skip the next device report after a user action.
 */
package com.evsaza.jlab.widget.eq

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetEqViewV2Binding
import com.evsaza.jlab.platform.lorvevel.LorvevelEQUtils
import com.evsaza.jlab.platform.bluetrum.BluetrumManager
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler.RemoteEqSettingPayloadHandler
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.request.DeviceInfoRequest
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.request.EqRequest
import com.evsaza.jlab.widget.FreqTextView
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.evsaza.jlab.widget.rangeseekbar.VerticalRangeSeekBar
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.listener.RangeChangeListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.cachapa.expandablelayout.ExpandableLayout
import kotlin.math.roundToInt

class EQViewBT(context: Context, attrs: AttributeSet? = null) : BaseEQViewV2(context, attrs) {

    /**
     * Inflating with attachToRoot true makes the layout a child of this view, and bind wraps that
     * inflated root.
     */
    private val binding: WidgetEqViewV2Binding = WidgetEqViewV2Binding.bind(
        LayoutInflater.from(context).inflate(R.layout.widget_eq_view_v2, this, true)
    )

    override fun getEQSwitchBar(): EQSwitchBar = binding.eqSwitchBar
    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout
    override val rootContainer: LinearLayoutCompat get() = binding.llEqContent
    override fun getSeekbarMaxValue(): Float = 18f
    override fun getSeekbarMinValue(): Float = 0f
    override fun getMaxGain(): Float = 24f
    override fun getResetButton(): MaterialButton = binding.mbUndo

    /**
     * Picks only the slider children, in the same order as they sit in clGainContainer, so list
     * position matches band position.
     */
    override fun getSeekBarList(): List<VerticalRangeSeekBar> =
        (0 until binding.clGainContainer.childCount).map { binding.clGainContainer.getChildAt(it) }
            .filterIsInstance<VerticalRangeSeekBar>()

    override fun getFreqTextViewList(): List<FreqTextView> =
        (0 until binding.clGainContainer.childCount).map { binding.clGainContainer.getChildAt(it) }
            .filterIsInstance<FreqTextView>()

    override fun getExpandButton(): MaterialButton = binding.mbEqExpand

    // 存储逻辑：Value 为 Int
    private val gainsByMode = mutableMapOf<Int, MutableList<Int>>()

    // 切换 EQ 模式的延迟发送任务
    private var switchJob: Job? = null

    companion object Factory {
        /**
         * bindDevice runs before the view is attached, so mDeviceWrapper is set by the time
         * onAttachedToWindow calls setupViews.
         */
        fun create(context: Context, device: DeviceInfo): EQViewBT {
            return EQViewBT(context).apply { bindDevice(device) }
        }
    }

    /**
     * Modes 0 and 1 are both seeded from preset 0, mode 2 from preset 1, with each float gain
     * rounded to the nearest Int; custom starts as ten zeros, one per frequency label.
     */
    init {
        gainsByMode[0] = LorvevelEQUtils.instance.getPresetGains(0).map {
            it.roundToInt()
        }.toMutableList()
        gainsByMode[1] = LorvevelEQUtils.instance.getPresetGains(0).map {
            it.roundToInt()
        }.toMutableList()

        gainsByMode[2] = LorvevelEQUtils.instance.getPresetGains(1).map {
            it.roundToInt()
        }.toMutableList()
        gainsByMode[32] = mutableListOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
    }

    override fun setupViews() {
        super.setupViews()
        binding.eqSwitchBar.setButtons(buildEqButtons(mDeviceWrapper.pid))

        // Ten band centres in Hz, matching the ten entries of the custom gain list.
        setFrequencyText(intArrayOf(32, 64, 125, 250, 500, 1000, 2000, 4000, 8000, 16000))
    }

    fun buildEqButtons(pid: String): List<EQButtonParam> {
        return listOf(
            EQButtonParam(
                tabName = "EQ 1",
                cmdCode = 0,
                eqTitle = context.getString(R.string.eq_title_jlabsignature),
                canGainChange = false
            ),
            EQButtonParam(
                tabName = "EQ 2",
                cmdCode = 1,
                eqTitle = context.getString(R.string.eq_title_balanced),
                canGainChange = false
            ),
            EQButtonParam(
                tabName = "EQ 3",
                cmdCode = 2,
                eqTitle = context.getString(R.string.eq_title_bassboost),
                canGainChange = false
            ),
            EQButtonParam(
                tabName = context.getString(R.string.eq_title_custom),
                cmdCode = 32,
                eqTitle = context.getString(R.string.eq_title_custom),
                canGainChange = true
            )
        )

    }

    override fun onCmdCodeChanged(cmdCode: Int) {
            LogUtils.e("onUpdateGainValue:${cmdCode}")
            // The !! throws for a code without a cached list, and only 0, 1, 2 and 32 are seeded;
            // toByte keeps the low eight bits of each gain.
            applyGainValues(gainsByMode[cmdCode]!!.map { it.toByte() }.toByteArray())
    }

    /**
     * Debounce: each call cancels the previous job, so only the last tap within 500 ms is sent.
     * Tapping EQ 2 and then EQ 3 200 ms later sends only mode 2. With no lifecycle owner nothing
     * is launched and switchJob becomes null.
     */
    private fun switchEqMode(mode: Int) {
        // 取消之前的定时任务，防止快速切换时的冲突
        switchJob?.cancel()
        // 启动新的协程，绑定到 View 的生命线上
        switchJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            delay(500) // 防抖
            // Whatever mode is chosen, the gain bytes always come from the custom list under 32.
            val byteArray = gainsByMode[32]!!.toList().map { it.toByte() }.toByteArray()
            val modeByte = mode.toByte()

            LogUtils.e("modeByte:${modeByte}")
            // The mode byte comes first and the ten gain bytes are spread after it as varargs.
            val request = EqRequest(modeByte, *byteArray)
            BluetrumManager.deviceCommManager?.sendRequest(request)
        }

    }

    override fun onEQSwitch(cmdCode: Int, eqName: String) {
        // Set before sending, so the device's report of this change is ignored by the notification
        // callback.
        mIsManualClick = true
        switchEqMode(cmdCode)
        AnalyticsTracker.INSTANCE.captureEQChange(context, eqName, mDeviceWrapper)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach, so the buttons and frequency labels are rebuilt each time the view
        // returns to a window.
        setupViews()
        // A notification only moves the selected button; it never touches cached gains. When the
        // manual flag is set, exactly one report is dropped and the flag is cleared.
        BluetrumManager.deviceCommManager?.registerNotificationCallback(4, RemoteEqSettingPayloadHandler::class.java) { data ->
            if (mIsManualClick) {
                LogUtils.d("手动点击的，return掉，不要更新UI")
                mIsManualClick=false
                return@registerNotificationCallback
            }
            LogUtils.e("上报的EQ数据:${Gson().toJson(data)}")
            val mode : Int = data.mode.toInt()
            // 根据 cmdCode 更新选中状态
            binding.eqSwitchBar.selectByCmdCode(mode)
        }


        // One-shot: after the first reply it overwrites the custom gains with the device's values,
        // selects the reported mode and unregisters itself.
        BluetrumManager.deviceCommManager?.registerDeviceInfoCallback(4, RemoteEqSettingPayloadHandler::class.java) { data ->
            LogUtils.e("主动获取的EQ数据:${Gson().toJson(data)}")
            val mode : Int = data.mode.toInt()
            // 根据数据刷新增益值
            val gains = data.gains.toList().map { it.toInt() }
            gainsByMode[32] = gains.toMutableList()

            // 根据 cmdCode 更新选中状态
            binding.eqSwitchBar.selectByCmdCode(mode)

            BluetrumManager.deviceCommManager?.unregisterDeviceInfoCallback(4)
        }
        // 发送 GET_INFO 请求
        val request = DeviceInfoRequest(4)
        // Sent only after both callbacks are registered, so the reply has a handler.
        BluetrumManager.deviceCommManager?.sendRequest(request)

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears both command-4 callbacks and any pending debounced send, so nothing touches this
        // view after detach.
        BluetrumManager.deviceCommManager?.unregisterDeviceInfoCallback(4)
        BluetrumManager.deviceCommManager?.unregisterNotificationCallback(4)
        switchJob?.cancel()
        LogUtils.d("onDetachedFromWindow")
    }

    /**
     * Zeroes the custom gains, redraws the sliders, and sends zeros under whichever mode code is
     * currently selected.
     */
    override fun onResetRequested() {
        val curEQCode = binding.eqSwitchBar.getCurEQCode()
        gainsByMode[32] = mutableListOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        applyGainValues(gainsByMode[32]!!.map { it.toByte() }.toByteArray())
        val byteArray = gainsByMode[32]!!.toList().map { it.toByte() }.toByteArray()
        val mode = curEQCode.toByte()
        val request = EqRequest(mode.toByte(), *byteArray)
        BluetrumManager.deviceCommManager?.sendRequest(request)
    }

    /**
     * One listener per band index; it acts only when the finger lifts, so a drag produces at most
     * one request.
     */
    override fun createRangeChangedListener(index: Int): RangeChangeListener {
        return object : RangeChangeListener {
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                LogUtils.d("onStopTrackingTouch:${view!!.id},${view.leftSeekBar.getProgress()}")
                mIsManualClick = true
                val curEQCode = getEQSwitchBar().getCurEQCode()

                // A selected code without a cached list is ignored and nothing is sent.
                if (gainsByMode[curEQCode] == null) {
                    return
                }
                var currentGain = gainsByMode[curEQCode]!![index]
                // 1. 获取当前进度并计算 dB
                val progress = view.leftSeekBar.getProgress()

                // The float progress is rounded to the nearest Int, for example 6.6 becomes 7,
                // before it is converted to a device value.
                val valueGain = progress.roundToInt()

                val deviceValue = progressToDeviceValue(valueGain)
                // 2. 只有当值真正改变时才更新并发送，减少无效蓝牙流量
                // 注意：仅在手指松开（onStopTrackingTouch）后发送一次
                if (isGainChanged(currentGain, deviceValue)) {
                    gainsByMode[curEQCode]!![index] = deviceValue

                    // The payload is built from the custom list, so when another code's list is
                    // edited, only the cache for that code changes and the bytes sent still come
                    // from list 32.
                    val byteArray = gainsByMode[32]!!.toList().map { it.toByte() }.toByteArray()
                    val mode = curEQCode.toByte()

                    val request = EqRequest(mode.toByte(), *byteArray)
                    BluetrumManager.deviceCommManager?.sendRequest(request)
                }
            }
        }
    }
}
