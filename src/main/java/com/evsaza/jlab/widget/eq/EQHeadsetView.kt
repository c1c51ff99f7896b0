/*
 * A collapsible equalizer panel for a headset with ten vertical seek bars, ten frequency labels
 * and Music/Voice mode buttons, kept in step with the device over RCSP. On attach it registers
 * rcspCallback and asks the device for its EQ info. Preset events fill the music and voice EqInfo
 * slots and the labels, and EQ-change and custom-command events choose the mode and redraw the
 * bars. User actions go the other way: a mode button sends the stored EqInfo for that mode,
 * releasing a bar edits the current EqInfo in place and resends it, and reset sends a custom
 * command whose success triggers a fresh EQ read.
 */
package com.evsaza.jlab.widget.eq

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.jieli.bluetooth.bean.base.CommandBase
import com.jieli.bluetooth.bean.command.custom.CustomCmd
import com.jieli.bluetooth.bean.device.eq.EqInfo
import com.jieli.bluetooth.bean.device.eq.EqPresetInfo
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jieli.bluetooth.utils.CommandBuilder
import com.jlab.app.R
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetHeadsetEqViewBinding
import com.evsaza.jlab.widget.BaseView
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.evsaza.jlab.widget.rangeseekbar.VerticalRangeSeekBar
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.listener.RangeChangeListener
import cn.zennelia.base.common.click
import kotlin.math.roundToInt
import net.cachapa.expandablelayout.ExpandableLayout

class EQHeadsetView(context: Context, attrs: AttributeSet? = null) : BaseView(context, attrs) {
    private lateinit var binding: WidgetHeadsetEqViewBinding
    private val mAudioManager by lazy {
        APP.instance().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }
    companion object {
        /**
         * setDevice runs here before the view can be attached, because onAttachedToWindow needs
         * deviceInfo to find the remote device.
         */
        fun create(context: Context, device: DeviceInfo): EQHeadsetView {
            val view = EQHeadsetView(context)
            view.setDevice(device)
            return view
        }
    }
    /**
     * Stays null until setDevice is called; switchEqMode, onResetClicked and the seek-bar release
     * handler dereference it with !!, so they require it to be set.
     */
    private var deviceInfo: DeviceInfo? = null

    fun setDevice(device: DeviceInfo?) {
        deviceInfo = device
    }

    /**
     * Inflating with attachToRoot = true puts the layout inside this view, so binding is ready
     * before any other member touches it.
     */
    init {
        binding = WidgetHeadsetEqViewBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.widget_headset_eq_view, this, true)
        )
    }

    /**
     * 0 - MUSIC
     * 1 - VOICE
     */
    private var eqMode: Int = 0
    /**
     * Holds eqInfos[0] from the last preset event; while it is null, setUI4EQValues(0) returns
     * early and seek releases in Music mode are ignored.
     */
    private var musicEqInfo: EqInfo? = null
    /**
     * Holds eqInfos[1] from the last preset event and is used for every mode other than 0.
     */
    private var voiceEqInfo: EqInfo? = null

    // UI Collections
    private val eqModeButtons = arrayListOf<AppCompatCheckedTextView>()
    private val eqLineViews = arrayListOf<View>()
    /**
     * Filled once, in band order, by initSeekBars, so bar i edits EqInfo.value[i];
     * onAttachedToWindow treats an empty list as "not initialised yet".
     */
    private val seekBars = arrayListOf<VerticalRangeSeekBar>()
    private val freqTextViews = arrayListOf<TextView>()

    /**
     * SeekBar进度 = EQ值 + 8
     */
    private fun toProgress(value: Int): Int {
        // Shifts a signed EQ gain into non-negative progress, e.g. -8 → 0, 0 → 8 (the initial
        // position set in initSeekBars), +3 → 11.
        return value + 8
    }

    /**
     * Inverse of toProgress, e.g. progress 11 → +3, 5 → -3.
     */
    private fun toEqValue(progress: Int): Int {
        return progress - 8
    }

    /**
     * Registered in onAttachedToWindow and removed in onDetachedFromWindow, so device events only
     * reach an attached view.
     */
    private val rcspCallback = object : BTRcspEventCallback() {
        override fun onDeviceCommand(device: BluetoothDevice?, cmd: CommandBase<*, *>?) {
            super.onDeviceCommand(device, cmd)
            if (cmd == null) return
            // A custom command with id 255 and the 3-byte payload 02 03 xx reports the mode: xx =
            // 00 selects Music, and any other value selects Voice.
            if (cmd.id == 255) {
                val customCMD = cmd as CustomCmd
                val data = customCMD.param.data
                LogUtils.v("onDeviceCommand data:${data!!.toList()}")
                if (data?.size == 3 && data[0] == 0x02.toByte() && data[1] == 0x03.toByte()) {
                    if (data[2] == 0x00.toByte()) {
                        // The selected mode is shown by leaving its button unchecked while all
                        // other buttons are checked.
                        setEqButtonsChecked(true)
                        binding.mbEqMusic.isChecked = false
                        eqMode = 0
                        setUI4EQValues(eqMode)
                    } else {
                        setEqButtonsChecked(true)
                        binding.mbEqVoice.isChecked = false
                        eqMode = 1
                        setUI4EQValues(eqMode)
                    }
                }
            }
        }

        override fun onEqChange(device: BluetoothDevice?, mEqInfo: EqInfo?) {
            super.onEqChange(device, mEqInfo)
            LogUtils.v("onEqChange:eqInfo:${Gson().toJson(mEqInfo)}")
            if (mEqInfo == null) return
            mEqInfo.let {
                LogUtils.v("onEqChange 用户当前使用的均衡器是:${it.mode}")
                // eqMode takes whatever mode the device reports, even outside 0 and 1; in that
                // case no button changes and a later seek release goes to the voice branch.
                eqMode = it.mode
                when (it.mode) {
                    0 -> {
                        setEqButtonsChecked(true)
                        eqModeButtons[0].isChecked = false
                        setUI4EQValues(it.mode)
                    }
                    1 -> {
                        setEqButtonsChecked(true)
                        eqModeButtons[1].isChecked = false
                        setUI4EQValues(it.mode)
                    }
                    else -> null
                }
            }
            // Only reached for a non-null EqInfo, so the controls are switched on once the device
            // has sent a real EQ report.
            enableControls()
        }

        override fun onEqPresetChange(device: BluetoothDevice?, eqPresetInfo: EqPresetInfo?) {
            super.onEqPresetChange(device, eqPresetInfo)
            LogUtils.v("onEqPresetChange:eqPresetInfo:${Gson().toJson(eqPresetInfo)}")

            setFrequencyText(eqPresetInfo)
            // Index 0 becomes the Music slot and index 1 the Voice slot; these same objects are
            // later edited in place by seek releases and sent back.
            musicEqInfo = eqPresetInfo?.eqInfos?.get(0)
            voiceEqInfo = eqPresetInfo?.eqInfos?.get(1)
            LogUtils.v("当前这个MusicEQ自定义eq的数据为:${Gson().toJson(musicEqInfo)}")
            LogUtils.v("当前这个VoiceEQ自定义eq的数据为:${Gson().toJson(voiceEqInfo)}")
            // Redrawing with the current eqMode means a preset that arrives after a mode event
            // still shows the values for the right mode.
            setUI4EQValues(eqMode)
        }
    }

    override fun getResetButton(): MaterialButton = binding.mbUndo

    override fun getExpandButton(): MaterialButton = binding.mbEqExpand

    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        RCSPController.getInstance().addBTRcspEventCallback(rcspCallback)
        // The empty check stops a reattached view from adding the bars and their listeners a
        // second time; it is skipped in the layout editor.
        if (!isInEditMode && seekBars.isEmpty()) {
            initButtons()
        }
        binding.mbUndo.click { onResetClicked(it) }
        binding.expandableLayout.setOnExpansionUpdateListener(::onExpansionUpdate)
        // If no BluetoothDevice is returned, no EQ read is requested and the bars stay at their
        // initial progress of 8.
        val device = BluetoothUtil.getRemoteDevice(deviceInfo?.edrAddress) ?: return
        // 同步当前设备的EQ信息
        RCSPController.getInstance().getEqInfo(device, null)

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtils.v("onDetachedFromWindow")
        RCSPController.getInstance().removeBTRcspEventCallback(rcspCallback)
    }

    /**
     * setUI4EQValues does not change eqMode, so switchEqMode still sees the old mode and sends a
     * command only when the mode really changes.
     */
    private fun onMusicClicked(view: View) {
        setEqButtonsChecked(true)
        binding.mbEqMusic.isChecked = false
        setUI4EQValues(0)
        switchEqMode(0)
        AnalyticsTracker.INSTANCE.captureEQChange(context, "Music", deviceInfo)
    }

    private fun onVoiceClicked(view: View) {
        setEqButtonsChecked(true)
        binding.mbEqVoice.isChecked = false
        setUI4EQValues(1)
        switchEqMode(1)
        AnalyticsTracker.INSTANCE.captureEQChange(context, "Voice", deviceInfo)
    }

    /**
     * The 3-byte custom command gets its reply in UndoCallback, which re-reads the EQ on success
     * so the bars refresh from the device.
     */
    private fun onResetClicked(v: View) {
        val device = BluetoothUtil.getRemoteDevice(deviceInfo!!.edrAddress) ?: return
        val customCmd = CommandBuilder.buildCustomCmd(byteArrayOf(0x02, 0x07, 0x02))
        RCSPController.getInstance().sendRcspCommand(device, customCmd, UndoCallback())
        AnalyticsTracker.INSTANCE.captureEQChange(context, "Reset", deviceInfo)
    }

    /**
     * EXPANDING is not handled, so the button keeps its collapsed look until the EXPANDED state
     * adds the suffix.
     */
    private fun onExpansionUpdate(expansionFraction: Float, state: Int) {
        when (state) {
            ExpandableLayout.State.COLLAPSED -> {
                binding.mbEqExpand.alpha = 1f
                binding.mbEqExpand.text = context.getString(R.string.equalizer)
                binding.mbEqExpand.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.default_bg_color)
                )
            }
            ExpandableLayout.State.COLLAPSING -> {
                // The fade stops near 0.7: fraction 0.2 gives alpha 0.8, which is applied, while
                // fraction 0.5 gives 0.5, which is skipped and leaves the last applied value.
                val alpha = 1f - expansionFraction
                if (alpha > 0.7f) binding.mbEqExpand.alpha = alpha
            }
            ExpandableLayout.State.EXPANDED -> {
                binding.mbEqExpand.text = context.getString(R.string.equalizer) + titleSuffix
            }
        }
    }

    private fun switchEqMode(mode: Int) {

        LogUtils.v("switchEQModeCMD:" + "当前用户的EQ模式是:$eqMode,switch to --> $mode")
        // Repeated presses on the active mode send nothing.
        if (eqMode == mode) {
            LogUtils.v("模式没有变化")
            return
        }
        // eqMode is updated before the device lookup, so with no device the local mode changes but
        // no command is sent.
        eqMode = mode
        val bluetoothDevice: BluetoothDevice =
            BluetoothUtil.getRemoteDevice(deviceInfo!!.edrAddress) ?: return
        val info: EqInfo? = when (eqMode) {
            0 -> musicEqInfo
            else -> voiceEqInfo
        }
        LogUtils.v("switchEQModeCMD:" + "mode:" + mode + ",info:" + info)
        RCSPController.getInstance().configEqInfo(bluetoothDevice, info, null)
    }

    /**
     * Bars update only when the array length matches the bar count (ten); an array of any other
     * length leaves every bar unchanged.
     */
    private fun setAllSeekBarValue(eqValues: ByteArray) {
        if (seekBars.size == eqValues.size) {
            seekBars.forEachIndexed { index, seekBar ->
                seekBar.apply {
                    setProgress(toProgress(eqValues[index].toInt()).toFloat())
                }
            }
        }
    }

    private fun setEQLineUI(disable: Boolean) {
        eqLineViews.forEach { line ->
            line.setBackgroundColor(
                if (disable) ContextCompat.getColor(context, R.color.disable_bg_color) else ContextCompat.getColor(context, R.color.default_bg_color)
            )
        }
    }

    /**
     * Labels are written only when the preset has exactly ten frequencies; values of 1000 and up
     * are divided by 1000 and get a "k" suffix, so 250 stays "250".
     */
    private fun setFrequencyText(eqPresetInfo: EqPresetInfo?) {
        if (eqPresetInfo == null) return
        if (eqPresetInfo.freqs.size == 10) {
            freqTextViews.forEachIndexed { index, textView ->
                val freq = eqPresetInfo.freqs[index]
                textView.text = if (freq >= 1000) {
                    "${freq / 1000}k"
                } else {
                    freq.toString()
                }
            }
        }
        eqPresetInfo.freqs.forEach { }
    }

    /**
     * Toggles both touch input and the look: the primary colour and normal thumb when enabled, the
     * disabled colour and thumb otherwise.
     */
    private fun setSeekbarCanTouch(canTouch: Boolean) {
        seekBars.forEach {
            it.isEnabled = canTouch
            if (canTouch) {
                it.setProgressColor(ContextCompat.getColor(context, R.color.jlab_color_primary))
                it.leftSeekBar.setThumbDrawableId(R.drawable.seek_thumb_main)
            } else {
                it.setProgressColor(context.getColor(R.color.seekbar_progress_color_disable))
                it.leftSeekBar.setThumbDrawableId(R.drawable.seek_thumb_main_disable)
            }
        }
    }

    /**
     * Set by setUI4EQValues and appended to the expand button text only while the panel is
     * expanded.
     */
    private var titleSuffix = ""

    /**
     * If the slot for the mode is still null it returns before touching titleSuffix or the button
     * text; a mode other than 0 or 1 leaves the bars alone and only refreshes the text.
     */
    private fun setUI4EQValues(mode: Int) {
        binding.llRoot.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)
        setEQLineUI(true)
        when (mode) {
            0 -> {
                musicEqInfo ?: return
                setAllSeekBarValue(musicEqInfo!!.value)
                titleSuffix = " : ${context.getString(R.string.eq_title_music)}"
            }
            1 -> {
                voiceEqInfo ?: return
                setAllSeekBarValue(voiceEqInfo!!.value)
                titleSuffix = " : ${context.getString(R.string.eq_title_voice)}"
            }
        }
        val expandButtonText =
            if (binding.expandableLayout.isExpanded) context.getString(R.string.equalizer) + titleSuffix
            else context.getString(R.string.equalizer)
        binding.mbEqExpand.text = expandButtonText
    }

    private fun setEqButtonsChecked(checked: Boolean) {
        eqModeButtons.forEach {
            it.isChecked = checked
        }
    }

    /**
     * Music is added first and Voice second; onEqChange relies on this order when it indexes
     * eqModeButtons by mode.
     */
    private fun initButtons() {
        initSeekBars()
        initFreqTexts()
        eqModeButtons.add(binding.mbEqMusic)
        eqModeButtons.add(binding.mbEqVoice)
        binding.mbEqMusic.click { onMusicClicked(it) }
        binding.mbEqVoice.click { onVoiceClicked(it) }
    }

    private fun initFreqTexts() {
        freqTextViews.apply {
            add(binding.tvFreqs1)
            add(binding.tvFreqs2)
            add(binding.tvFreqs3)
            add(binding.tvFreqs4)
            add(binding.tvFreqs5)
            add(binding.tvFreqs6)
            add(binding.tvFreqs7)
            add(binding.tvFreqs8)
            add(binding.tvFreqs9)
            add(binding.tvFreqs10)
        }
    }


    private fun initSeekBars() {
        seekBars.apply {
            add(binding.seekbar1)
            add(binding.seekbar2)
            add(binding.seekbar3)
            add(binding.seekbar4)
            add(binding.seekbar5)
            add(binding.seekbar6)
            add(binding.seekbar7)
            add(binding.seekbar8)
            add(binding.seekbar9)
            add(binding.seekbar10)
        }

        // Every bar starts at progress 8, which is EQ value 0, until device values arrive.
        binding.seekbar1.setProgress(8f)
        binding.seekbar2.setProgress(8f)
        binding.seekbar3.setProgress(8f)
        binding.seekbar4.setProgress(8f)
        binding.seekbar5.setProgress(8f)
        binding.seekbar6.setProgress(8f)
        binding.seekbar7.setProgress(8f)
        binding.seekbar8.setProgress(8f)
        binding.seekbar9.setProgress(8f)
        binding.seekbar10.setProgress(8f)

        // Each listener captures its bar's index, which is the band it writes into EqInfo.value.
        seekBars.forEachIndexed { index, verticalRangeSeekBar ->
            verticalRangeSeekBar.setOnRangeChangedListener(object : RangeChangeListener {
                override fun onRangeChanged(
                    rangeSeekBar: RangeSeekBar?,
                    leftValue: Float,
                    rightValue: Float,
                    isFromUser: Boolean
                ) {
                }

                override fun onStartTrackingTouch(rangeSeekBar: RangeSeekBar?, isLeft: Boolean) {
                }

                // The device is updated only when the finger is lifted, not while dragging; e.g.
                // progress 10.6 rounds to 11, which is stored as +3, and the whole EqInfo is sent.
                override fun onStopTrackingTouch(rangeSeekBar: RangeSeekBar?, isLeft: Boolean) {
                    LogUtils.v("onStopTrackingTouch:${rangeSeekBar!!.id},${rangeSeekBar.leftSeekBar.getProgress()}")
                    when (eqMode) {
                        0 -> {
                            if (musicEqInfo == null) return
                            musicEqInfo!!.value[index] =
                                toEqValue(rangeSeekBar.leftSeekBar.getProgress().roundToInt()).toByte()
                            val mode: Int? = musicEqInfo?.mode
                            LogUtils.v("自定义Music的EQ,mode:${mode},info:${musicEqInfo}")
                            val bluetoothDevice: BluetoothDevice =
                                BluetoothUtil.getRemoteDevice(deviceInfo!!.edrAddress) ?: return
                            RCSPController.getInstance().configEqInfo(bluetoothDevice, musicEqInfo, null)
                        }
                        else -> {
                            if (voiceEqInfo == null) return
                            voiceEqInfo!!.value[index] =
                                toEqValue(rangeSeekBar.leftSeekBar.getProgress().roundToInt()).toByte()
                            val mode: Int? = voiceEqInfo?.mode
                            LogUtils.v("自定义Voice的EQ,mode:${mode},info:${voiceEqInfo}")
                            val bluetoothDevice: BluetoothDevice =
                                BluetoothUtil.getRemoteDevice(deviceInfo!!.edrAddress) ?: return
                            RCSPController.getInstance().configEqInfo(bluetoothDevice, voiceEqInfo, null)
                        }
                    }
                }
            })
        }
    }

    /**
     * Switches on both mode buttons and every seek bar.
     */
    private fun enableControls() {
        eqModeButtons.forEach { it.isEnabled = true }
        setSeekbarCanTouch(true)
    }

}
