/*
 * Shows a ten-band equalizer for a hearing-aid device and keeps it in step with the device through
 * DSP commands. On attach it lays out the mode buttons and frequency labels, reads the standalone
 * gains from the device and stores the first ten as the custom mode. Only then does it ask which
 * mode is active, so the switch bar can select it. Releasing a slider updates the list for that
 * mode in gainsByMode, copies the value into both halves of the shared EqCommands.EQ_GAIN array
 * and sends the whole array. Every device call runs on the IO dispatcher inside the view's
 * lifecycle scope, so nothing is sent while no lifecycle owner is found.
 */
package com.evsaza.jlab.platform.awha.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.children
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.jalbetix.connection.CommonDev
import com.jalbetix.connection.ha.DevObjHA
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetEqViewV2Binding
import com.evsaza.jlab.platform.lorvevel.LorvevelEQUtils
import com.evsaza.jlab.platform.awha.sdk.AwhaCallback
import com.evsaza.jlab.platform.awha.sdk.bluetooth.AwhaManagerV2
import com.evsaza.jlab.platform.awha.sdk.bluetooth.EqCommands
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.evsaza.jlab.widget.FreqTextView
import com.evsaza.jlab.widget.eq.BaseEQViewV2
import com.evsaza.jlab.widget.eq.EQButtonParam
import com.evsaza.jlab.widget.eq.EQSwitchBar
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.evsaza.jlab.widget.rangeseekbar.VerticalRangeSeekBar

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.realsil.sdk.bbpro.listener.RangeChangeListener

import net.cachapa.expandablelayout.ExpandableLayout

class EQView4Awha(
    context: Context,
    attrs: AttributeSet? = null
) : BaseEQViewV2(context, attrs) {

    private val devLazy = lazy { CommonDev.getCommonDev().geDev() }

    // 每种模式对应的 Gain 值
    val gainsByMode = linkedMapOf<Int, MutableList<Int>>().apply {
        // Signature gains come from the preset table as floats and are rounded to whole steps, so
        // 2.6 becomes 3.
        put(EQ_AWHA_MODE_JB_SIGNATURE, LorvevelEQUtils.instance.getPresetGains(EQ_AWHA_MODE_JB_SIGNATURE).map { it.roundToInt() }.toMutableList())
        // The custom entry starts as a copy of the companion's defaultGains list, so in-place
        // edits at line 211 change it for this instance only.
        put(EQ_AWHA_MODE_CUSTOM, defaultGains.toMutableList())
    }

    /**
     * Inflating with attachToRoot true adds the layout under this view, and bind then reads its
     * child views from that result.
     */
    private var binding: WidgetEqViewV2Binding = WidgetEqViewV2Binding.bind(
        LayoutInflater.from(context).inflate(R.layout.widget_eq_view_v2, this, true)
    )

    private var listener: AwhaCallback = object : AwhaCallback {}

    companion object {
        const val EQ_AWHA_MODE_JB_SIGNATURE = 0
        const val EQ_AWHA_MODE_CUSTOM = 1
        /**
         * Twenty entries, all -2, the same count as the gain block that parseGainResponse cuts out
         * of a device reply.
         */
        val defaultGains = mutableListOf(
            -2, -2, -2,
            -2, -2, -2,
            -2, -2, -2,
            -2,
            -2, -2, -2,
            -2, -2, -2,
            -2, -2, -2,
            -2
        )

        /**
         * Binds the device before the view can be attached, because attaching runs initViews and
         * the gain load.
         */
        fun create2(
            context: Context,
            device: DeviceInfo
        ): EQView4Awha {
            val view = EQView4Awha(context)
            view.bindDevice(device)
            return view
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        super.setupViews()
        binding.eqSwitchBar.setButtons(getButtonParams(mDeviceWrapper.pid), true) // 适配多个模式的 UI
        // Ten labels, matching the ten band indices that setEQGainCMD mirrors into EQ_GAIN.
        setFrequencyText(intArrayOf(32, 64, 125, 250, 500, 1000, 2000, 4000, 8000, 16000))
    }

    fun parseGainResponse(data: ByteArray): ByteArray {
        // 检查数据长度和关键标识
        val respidex = "0107"
        val respidex1 = AwhaManagerV2.getCommandId(data)
        // Rejects anything shorter than 23 bytes or carrying another command id;
        // loadCustomEQGainDataCMD stops on the empty result.
        if (!(data.size >= 23 && respidex1 == respidex)) {
            return byteArrayOf()
        }
        // 提取 Gains 区域: 索引 3 到 22 (共20字节)
        return data.copyOfRange(3, 23)
    }

    private fun switchEQModeCMD(mode: Int) {
        // Only the custom mode maps to 1; every other code, including the signature preset, is
        // sent as 0.
        val cmdMode = if (mode == EQ_AWHA_MODE_CUSTOM) 1 else 0

        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    // getModeCMD reads this setting back with the same opcode 6, passing false and
                    // no payload.
                    getDev().send_HA_DSP_command("SET_DSP_EQ_STANDALONE_ONOFF", true, 6.toByte(), cmdMode.toByte())
                }
            }.onSuccess { result ->
                LogUtils.d("switchEQModeCMD:${mode}，成功吗?:${result.contentToString()}")
            }.onFailure { e ->
                LogUtils.e(e.message)
            }
        }
    }

    private fun setEQGainCMD(band: Int) {
        val mode = getEQSwitchBar().getCurEQCode()
        // Int to Byte keeps the low eight bits, so a gain of -2 is sent as 0xFE and 5 as 0x05.
        EqCommands.EQ_GAIN[band] = (gainsByMode[mode]!![band].toByte())
        // Indices 0-9 and 10-19 hold the same band. Setting band 3 to 5 writes EQ_GAIN[3] and
        // EQ_GAIN[13], and the whole array is sent, so it also carries the last values of the
        // other bands.
        EqCommands.EQ_GAIN[band + 10] = EqCommands.EQ_GAIN[band]
        LogUtils.d("设置的EQGain是：${EqCommands.EQ_GAIN.contentToString()}")
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    getDev().send_HA_DSP_command("SET_EQ_STANDALONE_GAIN", true, 7.toByte(), *EqCommands.EQ_GAIN)
                }
            }.onSuccess { result ->
                LogUtils.d("setEQGainCMD:" + result.contentToString())
            }.onFailure { e ->
                LogUtils.e("setEQGainCMD:" + e.message)
            }
        }
    }

    private fun getModeCMD() {
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
        try {
            // The mode is only queried when IS_PHASE31 is true; otherwise the switch bar keeps its
            // current selection.
            if (getDev().IS_PHASE31) {
                LogUtils.d("Get_DSP_EQ_STANDALONE_ONOFF")
                val bytes = withContext(Dispatchers.IO) {
                    getDev().send_HA_DSP_command("Get_DSP_EQ_STANDALONE_ONOFF", false, 6.toByte())
                }
                // Byte 3 of the reply is the on/off flag. A reply shorter than four bytes throws
                // here and lands in the catch below.
                val isCustomMode = bytes[3].toInt() == 1
                LogUtils.d("isCustomMode:$isCustomMode")
                if (isCustomMode) {
                    binding.eqSwitchBar.selectByCmdCode(EQ_AWHA_MODE_CUSTOM)
                } else {
                    binding.eqSwitchBar.selectByCmdCode(EQ_AWHA_MODE_JB_SIGNATURE)
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e.message)
        }
        }
    }

    /**
     * Fetched from CommonDev on first use and reused for every later command.
     */
    private fun getDev(): DevObjHA = devLazy.value

    override fun onEQSwitch(mode: Int, eqName: String) {
        // Sends the new mode to the device before recording the change for analytics.
        switchEQModeCMD(mode)
        AnalyticsTracker.INSTANCE.captureEQChange(context, eqName, mDeviceWrapper)
    }

    override val rootContainer: LinearLayoutCompat get() = binding.llEqContent

    override fun getExpandButton(): MaterialButton = binding.mbEqExpand

    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout

    override fun getEQSwitchBar(): EQSwitchBar = binding.eqSwitchBar

    override fun getSeekBarList(): List<VerticalRangeSeekBar> {
        // The sliders are returned in the container's child order.
        return binding.clGainContainer.children.filterIsInstance<VerticalRangeSeekBar>()
            .toList()
    }

    override fun getFreqTextViewList(): List<FreqTextView> {
        return binding.clGainContainer.children.filterIsInstance<FreqTextView>().toList()
    }

    override fun getResetButton(): MaterialButton {
        return binding.mbUndo
    }

    fun getButtonParams(pid: String): List<EQButtonParam> = mutableListOf(
        EQButtonParam(
            "EQ 1",
            EQ_AWHA_MODE_JB_SIGNATURE,
            context.getString(R.string.eq_title_jlabsignature),
            false
        ),
        EQButtonParam(
            context.getString(R.string.eq_title_custom),
            EQ_AWHA_MODE_CUSTOM,
            context.getString(R.string.eq_title_custom),
            true,
            false,
            false
        )
    )

    /**
     * freq is the band index into gainsByMode, not a frequency in Hz.
     */
    override fun createRangeChangedListener(freq: Int): RangeChangeListener = object : RangeChangeListener {
        override fun onStopTrackingTouch(seekBar: RangeSeekBar?, isLeft: Boolean) {
            LogUtils.d("onStopTrackingTouch:${seekBar!!.id},${seekBar.leftSeekBar.getProgress()}")
            val currMode = getEQSwitchBar().getCurEQCode()
            val curFreq = gainsByMode[currMode]!![freq]
            // Slider progress lies in 0..12 and is rounded before the conversion, so 7.4 becomes 7
            // before progressToDeviceValue maps it.
            val gain = progressToDeviceValue(seekBar.leftSeekBar.getProgress().roundToInt(), -2)

            // The value is stored and sent only when isGainChanged reports a difference, so
            // releasing a slider without moving it sends nothing.
            if (isGainChanged(curFreq, gain)) {
                gainsByMode[currMode]!![freq] = gain
                setEQGainCMD(freq)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The views are set up before the load, so the switch bar already has its buttons when
        // getModeCMD later selects one.
        initViews()
        loadCustomEQGainDataCMD()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtils.d("onDetachedFromWindow")
    }

    override fun getMaxGain(): Float = 12f

    override fun getSeekbarMinValue(): Float = 0f

    override fun getSeekbarMaxValue(): Float = 12f

    override fun onResetRequested() {
        // Resets only the list for the selected mode and shows it. resetEqOverallToDefault then
        // sets every entry of the shared EQ_GAIN array to -2 and sends it.
        resetGainsForMode(binding.eqSwitchBar.getCurEQCode())
        resetEqOverallToDefault()
    }

    override fun onCmdCodeChanged(eqCode: Int) {
        LogUtils.d("onUpdateGainValue:cmdCode:$eqCode")
        try {
            val byteArray = gainsByMode[eqCode]!!
                .map { it.toByte() }
                .toByteArray()
            // If the mode has no list, the !! throws; the exception is caught and logged, and the
            // sliders keep their values.
            applyGainValues(byteArray, 2)
        } catch (e: Exception) {
            LogUtils.e("exc:${e.message}")
        }
    }

    fun resetGainsForMode(mode: Int) {
        // 重置指定模式的Gain值为默认值
        gainsByMode[mode] = mutableListOf(-2, -2, -2, -2, -2, -2, -2, -2, -2, -2)
        // The list is replaced with ten entries, so a custom list that started with twenty now
        // holds ten.
        val gain = gainsByMode[mode]!!
            .map { it.toByte() }
            .toByteArray()
        applyGainValues(gain, 2)
    }

    fun resetEqOverallToDefault() {
        // 将所有Gain重置为默认值并发送给设备
        EqCommands.EQ_GAIN.forEachIndexed { index, _ -> EqCommands.EQ_GAIN[index] = -2 }
        // The reset is sent even when the values already match, and no success result is logged.
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    getDev().send_HA_DSP_command("SET_EQ_STANDALONE_GAIN", true, 7.toByte(), *EqCommands.EQ_GAIN)
                }
            }.onFailure { e ->
                LogUtils.e("resetEqOverallToDefault:" + e.message)
            }
        }
    }

    fun loadCustomEQGainDataCMD() {
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            // A failed request is dropped without a log: no gains are stored and getModeCMD does
            // not run.
            runCatching {
                withContext(Dispatchers.IO) {
                    getDev().send_HA_DSP_command("GET_DSP_EQ_STANDALONE_GAIN", false, 7.toByte())
                }
            }.onSuccess { result ->
                val gains = parseGainResponse(result)

                LogUtils.d("这里更新UI，Gains:${gains.size}")
                LogUtils.d("左耳和右耳的Gain一共${gains.size}个，${gains.contentToString()}")
                // 响应无效时没有可用的Gain数据
                if (gains.size < 10) return@onSuccess
                // A valid reply always yields 20 bytes, so the size check only filters out the
                // empty result; the first ten bytes are kept.
                val leftGains = gains.copyOfRange(0, 10)
                LogUtils.d("左耳Gain:${leftGains.contentToString()}")
                val mode = EQ_AWHA_MODE_CUSTOM
                // Byte.toInt is signed, so 0xFE becomes -2 again.
                gainsByMode[mode] = leftGains.map { it.toInt() }.toMutableList() // 更新自定义模式的Gain数据
                LogUtils.d("得到所有Gain数据后再进行获取当前的EQ模式")
                // The mode is read only after the custom gains are stored, so selecting custom
                // shows the loaded values.
                getModeCMD()
            }
        }
    }

}
