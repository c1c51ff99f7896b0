/*
 * Shows a ten-band equaliser for a headset reached through QcyManager and keeps it in step with
 * the device both ways. The view inflates its layout and hands its buttons, seek bars and labels
 * to BaseEQView. On attach it registers eqCallback and asks the headset for its EQ. Reports land
 * in eqCallback, which stores the mode and custom gains and redraws only when the app did not
 * cause the change. Taps and slider releases go through a main-thread handler that waits 300 ms
 * and keeps only the latest request before calling setEQ.
 */
package com.evsaza.jlab.widget.eq

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetEqViewBinding
import com.evsaza.jlab.platform.lorvevel.LorvevelEQUtils
import com.evsaza.jlab.platform.headset.HeadsetListenerAdapter
import com.evsaza.jlab.platform.headset.QcyManager
import com.evsaza.jlab.widget.FreqTextView
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.evsaza.jlab.widget.rangeseekbar.VerticalRangeSeekBar
import com.renmeza.qcylibrary.dataBean.EQDataBean
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.listener.RangeChangeListener
import java.lang.ref.WeakReference
import net.cachapa.expandablelayout.ExpandableLayout

class EQView4Qcy(
    context: Context, attrs: AttributeSet? = null
) : BaseEQView(context, attrs) {

    companion object {
        /**
         * Constructs the view without attributes and calls bindDevice before returning it.
         */
        fun create(context: Context, device: DeviceInfo): EQView4Qcy {
            val view = EQView4Qcy(context).apply {
                bindDevice(device)
            }
            return view
        }
    }

    lateinit var binding: WidgetEqViewBinding
    /**
     * Device EQ mode: 1, 2 and 3 are presets and 255 is custom. It is also the mode sent with
     * slider gains in sendEqToDevice.
     */
    private var eqIndex = 1
    /**
     * One byte per band for custom mode. It is filled from mode 255 reports and slider releases,
     * and zeroed by resetEqValues.
     */
    private var customGains = byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
    private var switching = false

    override fun getExpandButton(): MaterialButton {
        return binding.mbEqExpand
    }

    override fun getExpandableLayout(): ExpandableLayout {
        return binding.expandableLayout
    }

    override fun getResetButton(): MaterialButton {
        return binding.mbUndo
    }

    override val rootContainer: LinearLayoutCompat
        get() = binding.llEqContainer

    override fun getEQButtonLineList(): List<View> {
        return listOf(binding.vEq1Line, binding.vEq2Line, binding.vEq3Line)
    }

    override fun getEQButtonList(): List<AppCompatCheckedTextView> {
        return listOf(
            binding.mbEq1,
            binding.mbEq2,
            binding.mbEq3,
            binding.mbEqCustom
        )
    }

    /**
     * Builds a new list on each call from the FreqTextView children of clGainContainer, in child
     * order.
     */
    override fun getFreqTextViewList(): List<FreqTextView> {
        val container: ViewGroup = binding.clGainContainer
        val list = ArrayList<FreqTextView>()
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            if (child is FreqTextView) {
                list.add(child)
            }
        }
        return list
    }

    /**
     * Rescanned on every read, so the bar order follows the layout's child order.
     */
    override val seekBarList: List<VerticalRangeSeekBar>
        get() {
        val container: ViewGroup = binding.clGainContainer
        val list = ArrayList<VerticalRangeSeekBar>()
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            if (child is VerticalRangeSeekBar) {
                list.add(child)
            }
        }
        return list
    }

    override val maxGain: Float
        get() = 16f

    override fun isEqLocked(): Boolean {
        return false
    }

    override val seekbarMaxValue: Float
        get() = 16f

    override val seekbarMinValue: Float
        get() = 0f

    init {
        // With attachToRoot true, inflate adds the views to this view and returns it, and bind
        // finds the children there.
        binding =
            WidgetEqViewBinding.bind(LayoutInflater.from(context).inflate(R.layout.widget_eq_view, this, true))
    }

    /**
     * Null until onAttachedToWindow, so sendDelayedMessage drops any request made before then.
     */
    private var handler: ViewHandler? = null

    /**
     * 发送一个延迟消息（300ms），同类型的旧消息会先被移除
     */
    private fun sendDelayedMessage(what: Int, obj: Any?) {
        handler?.removeMessages(what)
        val msg = Message()
        msg.what = what
        msg.obj = obj
        // For example, three slider releases 100 ms apart produce a single message, 300 ms after
        // the third.
        handler?.sendMessageDelayed(msg, 300)
    }

    /**
     * Holds the view weakly, so queued messages do not keep it alive; once it is collected they
     * are ignored. What 0 carries a device mode and what 1 a gain array.
     */
    class ViewHandler(view: EQView4Qcy) : Handler(Looper.getMainLooper()) {
        private val viewRef = WeakReference(view)

        override fun handleMessage(msg: Message) {
            val view = viewRef.get() ?: return
            when (msg.what) {
                0 -> {
                    LogUtils.d("收到消息0，切换EQ：${msg.obj}")
                    val newEq = msg.obj as Int
                    view.applyEqMode(newEq)
                }

                1 -> {
                    LogUtils.d("收到消息1，更改EQ ${view.eqIndex} 的Gain：${msg.obj}")
                    // A non-ByteArray obj is ignored. The gains become customGains and go out
                    // under whatever eqIndex holds now.
                    val gains = msg.obj as? ByteArray
                    if (gains != null) {
                        view.customGains = gains
                        view.sendEqToDevice(gains)
                    }
                }
            }
        }
    }

    private val eqCallback = object : HeadsetListenerAdapter() {
        override fun onEQDataChange(deviceAddress: String?, bean: EQDataBean?) {
            super.onEQDataChange(deviceAddress, bean)
            LogUtils.e("onEqUpdate:" + Gson().toJson(bean))
            if (bean == null) return

            // The device report replaces any mode set locally.
            eqIndex = bean.getEqType()

            if (eqIndex == 255) {
                customGains = bean.getEqData()
            }

            // mIsManualClick comes from BaseEQView. When it is false, the headset itself changed
            // mode, so the buttons and sliders are redrawn here.
            if (!mIsManualClick) {
                LogUtils.e("当前是用户通过耳机敲击触发的切换EQ，更新UI")
                // 更新UI
                selectPreset(modeToIndex(eqIndex))

                // Custom mode shows the device's bytes. Presets show LorvevelEQUtils gains for the
                // matching button index; for example, mode 2 gives index 1.
                val gains = if (eqIndex == 255) {
                    bean.getEqData()
                } else {
                    gainsToBytes(LorvevelEQUtils.instance.getPresetGains(modeToIndex(eqIndex)))
                }

                // One label per gain byte, from 32 Hz to 16 kHz.
                setFrequencyText(
                    intArrayOf(
                        32,
                        64,
                        125,
                        250,
                        500,
                        1000,
                        2000,
                        4000,
                        8000,
                        16000
                    )
                )

                applyGainValues(gains)
            } else {
                LogUtils.d("当前是用户通过APP手动切换EQ，这里不需要更新UI，因为基类已经做了处理")
            }
            // Cleared after every report, so the next unprompted change counts as coming from the
            // headset.
            mIsManualClick = false
        }
    }

    /**
     * Each float is cut toward zero, so 3.7f becomes 3 and -2.5f becomes -2. A null array gives
     * ten zeros, and a shorter array leaves the later bands at zero.
     */
    private fun gainsToBytes(gains: FloatArray?): ByteArray {
        val b = byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        if (gains == null) return b
        var i = 0
        gains.forEach {
            b[i++] = it.toInt().toByte()
        }
        return b
    }

    /**
     * Maps a device mode to its position in getEQButtonList: 255 maps to 3, the custom button, and
     * unknown modes fall back to 0.
     */
    private fun modeToIndex(mode: Int): Int {
        return when (mode) {
            1 -> 0
            2 -> 1
            3 -> 2
            255 -> 3
            else -> 0
        }
    }

    /**
     * Gains sent with a mode switch in applyEqMode. Mode 255 returns the customGains array itself,
     * not a copy.
     */
    private fun presetGains(mode: Int): ByteArray {
        return when (mode) {
            1 -> byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
            2 -> byteArrayOf(-6, 5, -3, -2, 5, 4, -4, -3, 6, 4)
            3 -> byteArrayOf(8, 7, 5, 4, 0, 0, 0, 0, 0, 0)
            255 -> customGains
            else -> byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        }
    }

    private fun sendEqToDevice(gains: ByteArray) {
        QcyManager.getHeadsetClient().setEQ(mDeviceWrapper?.bleAddress, eqIndex, gains)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initEqView()
        handler = ViewHandler(this)
        // Registered before readEqFromDevice so the device's reply reaches eqCallback.
        QcyManager.addCallback(eqCallback)
        readEqFromDevice()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtils.d("onDetachedFromWindow")
        // Only the callback is removed; the handler stays set, so queued messages can still run.
        QcyManager.removeCallback(eqCallback)
    }

    private fun readEqFromDevice() {
        LogUtils.d("开始获取EQ")
        QcyManager.getHeadsetClient().readEQ(mDeviceWrapper?.bleAddress)
    }

    /**
     * Runs from the handler 300 ms after a preset or custom tap.
     */
    private fun applyEqMode(mode: Int) {
        switching = true
        LogUtils.d("switchEQModeCMD: now eqIndex:$eqIndex,switch to --> $mode")

        // Re-selecting the current mode sends nothing and clears mIsManualClick here, as
        // eqCallback would otherwise do.
        if (eqIndex == mode) {
            switching = false
            LogUtils.d("模式没有变化")
            mIsManualClick = false
            return
        }
        // Updated before setEQ so later slider sends use the new mode.
        eqIndex = mode
        QcyManager.getHeadsetClient()
            .setEQ(mDeviceWrapper?.bleAddress, eqIndex, presetGains(eqIndex))
        switching = false
    }

    override fun resetEqValues() {
        // Sends mode 0xFF with all-zero gains and leaves eqIndex unchanged.
        customGains = byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        QcyManager.getHeadsetClient()
            .setEQ(mDeviceWrapper?.bleAddress, 0xFF, byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0))
        AnalyticsTracker.INSTANCE.captureEQChange(
            context,
            "Reset",
            mDeviceWrapper
        )
    }

    /**
     * Sliders show the preset at once, while the device switch waits 300 ms; mode 1 maps to button
     * index 0.
     */
    override fun selectEqMode0() {
        switching = true
        sendDelayedMessage(0, 1)
        val gains = gainsToBytes(LorvevelEQUtils.instance.getPresetGains(modeToIndex(1)))
        applyGainValues(gains)
        AnalyticsTracker.INSTANCE.captureEQChange(context, "EQ 1", mDeviceWrapper)
    }

    override fun selectEqMode1() {
        switching = true
        sendDelayedMessage(0, 2)
        val gains = gainsToBytes(LorvevelEQUtils.instance.getPresetGains(modeToIndex(2)))
        applyGainValues(gains)
        AnalyticsTracker.INSTANCE.captureEQChange(context, "EQ 2", mDeviceWrapper)
    }

    override fun selectEqMode2() {
        switching = true
        sendDelayedMessage(0, 3)
        val gains = gainsToBytes(LorvevelEQUtils.instance.getPresetGains(modeToIndex(3)))
        applyGainValues(gains)
        AnalyticsTracker.INSTANCE.captureEQChange(context, "EQ 3", mDeviceWrapper)
    }

    override fun selectCustomEq() {
        switching = true
        sendDelayedMessage(0, 0xFF)
        // Shows the stored custom gains at once; the switch to 0xFF follows 300 ms later.
        applyGainValues(customGains)
        AnalyticsTracker.INSTANCE.captureEQChange(context, "Custom", mDeviceWrapper)
    }

    override fun createSeekBarListener(index: Int): RangeChangeListener {
        return object : RangeChangeListener {
            override fun onStopTrackingTouch(
                rangeSeekBar: RangeSeekBar?,
                isRight: Boolean
            ) {
                LogUtils.d("onStopTrackingTouch:" + rangeSeekBar!!.id + "," + rangeSeekBar.leftSeekBar.getProgress())
                // The whole gain set from BaseEQView is sent, not just this bar's value. Because
                // only onStopTrackingTouch is overridden, gains go out on release, not while
                // dragging.
                val allGains = allGainValue
                sendDelayedMessage(1, allGains)
            }
        }
    }
}
