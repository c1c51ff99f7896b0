/*
 * Drives a ten-band equalizer panel for one headset family, with two fixed preset modes and one
 * editable custom mode, and keeps each mode's gains in eqGainsByMode. The device callbacks, the
 * switch bar and the seek bars all read and write that map. On attach the view builds its buttons,
 * registers besListener and asks for gain data. The gain reply stores the custom gains and then
 * calls sendCommandH. A mode change is sent after a 200 ms debounce, and a seek-bar release sends
 * the whole updated list for the current mode.
 */
package com.evsaza.jlab.widget.eq

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.children
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetEqViewV2Binding
import com.evsaza.jlab.platform.lorvevel.LorvevelEQUtils
import com.evsaza.jlab.platform.bes.BesCallback
import com.evsaza.jlab.platform.bes.BesDataParser
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.widget.FreqTextView
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.evsaza.jlab.widget.rangeseekbar.VerticalRangeSeekBar
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.listener.RangeChangeListener

import kotlin.math.roundToInt

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.cachapa.expandablelayout.ExpandableLayout

@SuppressLint("ClickableViewAccessibility")
class EQHeadsetView4Bes constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : BaseEQViewV2(context, attrs) {

    /**
     * Set in the init block below; the properties declared after it are initialized later, in
     * declaration order.
     */
    private val binding: WidgetEqViewV2Binding

    companion object {
        /**
         * The device is bound right after construction, before the view can be attached.
         * initEqViews, which runs on attach, dereferences mDeviceWrapper with !!.
         */
        fun create(context: Context, deviceInfo: DeviceInfo): EQHeadsetView4Bes {
            return EQHeadsetView4Bes(context).apply {
                bindDevice(deviceInfo)
            }
        }
    }

    init {
        // Inflating with attachToRoot true makes the layout's views children of this view, and the
        // binding wraps them.
        val innerView =
            LayoutInflater.from(context).inflate(R.layout.widget_eq_view_v2, this, true)
        binding = WidgetEqViewV2Binding.bind(innerView)
    }

    // Gains per EQ mode: 0 and 1 from the presets, 2 is the custom mode.
    private val eqGainsByMode: MutableMap<Int, List<Int>> = linkedMapOf(
        0 to LorvevelEQUtils.instance.getPresetGains(0).map { it.roundToInt() }.toMutableList(),
        1 to LorvevelEQUtils.instance.getPresetGains(1).map { it.roundToInt() }.toMutableList(),
        2 to listOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
    )

    /**
     * Holds the pending delayed mode send, so a newer switch or a detach can cancel it.
     */
    private var switchJob: Job? = null

    @SuppressLint("SetTextI18n")
    private fun initEqViews() {
        super.setupViews()
        // The button cmdCodes 0, 1 and 2 must be keys of eqGainsByMode, because onCmdCodeChanged
        // and the seek-bar listener look them up with !!.
        binding.eqSwitchBar.setButtons(buildButtonParams(mDeviceWrapper!!.pid), true)
        // Gives ten labels, one for each gain slot in every mode's list.
        setFrequencyText(intArrayOf(32, 64, 125, 250, 500, 1000, 2000, 4000, 8000, 16000))
    }

    private val besListener = object : BesCallback {
        override fun onEqDataReceived(address: String?, eqData: BesDataParser.BesEqData) {
            LogUtils.e("onEqDataChanged:mode:${eqData.eqMode},gain:${eqData.eqList}")
            // Only the mode from this reply is used to select a button. The gains on screen come
            // from eqGainsByMode.
            binding.eqSwitchBar.selectByCmdCode(eqData.eqMode)
        }

        override fun onTwsGainReceived(address: String?, gainData: BesDataParser.BesTwsEQGainData) {
            LogUtils.e("onEQGainResult,gainData:" + Gson().toJson(gainData));
            // Replaces the custom mode's in-memory gains with the list the device reports.
            eqGainsByMode[2] = gainData.customGainList
            LogUtils.d("得到所有Gain数据后再进行获取当前的EQ模式")
            // The mode is requested only after the gains are stored, as the attach comment
            // describes. Any later redraw of the custom mode then uses the device's gains rather
            // than the zero defaults.
            BesManager.sendCommandH(
                mDeviceWrapper?.edrAddress,
            )
        }

    }

    /**
     * Preset modes 0 and 1 send a list of ten zeros alongside their mode code. Only the custom
     * mode sends its stored gains; for example, stored [3,0,…] is sent as is.
     */
    private fun sendEqMode(mode: Int) {
        when (mode) {
            0 -> {
                val gainList = listOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
                BesManager.sendCommandZ(mDeviceWrapper?.edrAddress, mode, gainList)
            }

            1 -> {
                val gainList = listOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
                BesManager.sendCommandZ(mDeviceWrapper?.edrAddress, mode, gainList)
            }

            2 -> {
                // If the map has no entry for the mode, nothing is sent.
                val currentList = eqGainsByMode[mode] ?: return
                BesManager.sendCommandZ(mDeviceWrapper?.edrAddress, mode, currentList)
            }
        }
    }

    override fun getResetButton(): MaterialButton = binding.mbUndo
    override val rootContainer: LinearLayoutCompat
        get() = binding.llEqContent

    fun buildButtonParams(pid: String): List<EQButtonParam> = listOf(
        EQButtonParam(
            tabName = context.getString(R.string.eq_title_music),
            cmdCode = 0,
            eqTitle = context.getString(R.string.eq_title_music),
            canGainChange = false
        ),
        EQButtonParam(
            tabName = context.getString(R.string.eq_title_voice),
            cmdCode = 1,
            eqTitle = context.getString(R.string.eq_title_voice),
            canGainChange = false
        ),
        EQButtonParam(
            tabName = context.getString(R.string.eq_title_custom),
            cmdCode = 2,
            eqTitle = context.getString(R.string.eq_title_custom),
            canGainChange = true,
            false
        )
    )

    override fun getEQSwitchBar(): EQSwitchBar {
        return binding.eqSwitchBar
    }

    override fun getFreqTextViewList(): List<FreqTextView> {
        return binding.clGainContainer.children.filterIsInstance<FreqTextView>().toList()
    }

    override fun getSeekBarList(): List<VerticalRangeSeekBar> {
        return binding.clGainContainer.children.filterIsInstance<VerticalRangeSeekBar>().toList()
    }

    override fun getExpandButton(): MaterialButton {
        return binding.mbEqExpand
    }

    override fun getExpandableLayout(): ExpandableLayout {
        return binding.expandableLayout
    }

    /**
     * Seek bars run from 0 to 20, and this matches the maximum gain.
     */
    override fun getSeekbarMaxValue(): Float = 20f
    override fun getMaxGain(): Float = 20f
    override fun getSeekbarMinValue(): Float = 0f

    /**
     * Zeroes the given mode's list, sends it and redraws the bars. For example, custom [5,2,…]
     * becomes ten zeros, both on the device and on screen.
     */
    private fun resetEqMode(mode: Int) {
        eqGainsByMode[mode] = listOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        val newMap = eqGainsByMode[mode]!!
        val commandGains = newMap
        BesManager.sendCommandZ(mDeviceWrapper?.edrAddress, mode, commandGains)
        applyGainValues(commandGains.map { it.toByte() }.toByteArray())
    }

    // ── Event callbacks ────────────────────────────────────────────────────

    override fun onEQSwitch(eqCode: Int, eqName: String) {
        // Canceling first means quick taps send only the last mode. Tapping 1 and then 2 within
        // 200 ms sends only mode 2. With no lifecycle owner, the launch does not happen, no send
        // occurs and switchJob becomes null.
        switchJob?.cancel()
        switchJob = this@EQHeadsetView4Bes.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            delay(200)
            LogUtils.d("switchEQModeCMD====")
            sendEqMode(eqCode)
            AnalyticsTracker.INSTANCE.captureEQChange(context, eqName, mDeviceWrapper)
        }
    }

    override fun onCmdCodeChanged(cmdCode: Int) {
        LogUtils.d("onUpdateGainValue:cmdCode:${cmdCode}")
        val gains = eqGainsByMode[cmdCode]!!
        // Gains stay within 0..20, so converting each one to a byte keeps its value.
        applyGainValues(gains.map { it.toByte() }.toByteArray())
    }

    override fun onResetRequested() {
        resetEqMode(getEQSwitchBar().getCurEQCode())
    }

    override fun createRangeChangedListener(index: Int): RangeChangeListener {
        return object : RangeChangeListener {
            /**
             * Fires only when a drag ends, so one command is sent per adjustment rather than one
             * per move.
             */
            override fun onStopTrackingTouch(bar: RangeSeekBar?, isLeft: Boolean) {
                LogUtils.d("onStopTrackingTouch:${bar!!.id},${bar.leftSeekBar.progress}")
                val cmdCode = getEQSwitchBar().getCurEQCode()
                val toInt = eqGainsByMode[cmdCode]!![index]
                val progress = bar.leftSeekBar.progress
                // A progress of 12.6 rounds to 13 before it is converted to the device value.
                val convert = progress.roundToInt()
                val eqCode = progressToDeviceValue(convert)
                // Writes the slot and sends the mode's full ten-value list only when the value
                // differs. Releasing a bar without changing it sends nothing.
                if (isGainChanged(toInt, eqCode)) {
                    val gainList = eqGainsByMode[cmdCode]!!
                    (gainList as MutableList<Int>)[index] = eqCode
                    BesManager.sendCommandZ(mDeviceWrapper?.edrAddress, cmdCode, gainList)
                }
            }
        }
    }

    // ── Window lifecycle ───────────────────────────────────────────────────

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initEqViews()
        // The callback is registered before the request, so the reply cannot arrive before a
        // listener exists.
        BesManager.registerCallback(besListener)
        // 先获取Gain数据, 回调中再获取当前的EQ模式
        BesManager.requestEqGainData(mDeviceWrapper?.edrAddress)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Canceling keeps a delayed mode send from firing after detach, and unregistering stops
        // replies from updating this view's binding.
        switchJob?.cancel()
        BesManager.unregisterCallback(besListener)
        LogUtils.d("onDetachedFromWindow")
    }
}
