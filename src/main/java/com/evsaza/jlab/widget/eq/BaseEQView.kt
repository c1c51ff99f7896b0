/*
 * A collapsible equalizer panel that shows preset buttons, a custom-EQ button, vertical gain
 * seekbars and frequency labels, with subclasses supplying the views, gain range and per-band
 * listeners. Callers run initEqView once to fill the view lists, seekbars and click handlers. A
 * button click then runs selectPreset, which updates the checked state, the custom flag, seekbar
 * enablement and the header title, before the subclass's selectEqMode or selectCustomEq hook runs.
 * Whether the EQ is locked and whether custom is selected decide together whether seekbars can be
 * dragged and whether the header is drawn dimmed.
 */
package com.evsaza.jlab.widget.eq

import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.jlab.app.R
import com.realsil.sdk.bbpro.view.ClickUtils
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.widget.BaseView
import com.evsaza.jlab.widget.FreqTextView
import com.evsaza.jlab.widget.rangeseekbar.VerticalRangeSeekBar
import com.realsil.sdk.bbpro.view2.ViewAnimationsKt.animateBackgroundColor
import com.realsil.sdk.bbpro.helper.ToastHelper
import com.realsil.sdk.bbpro.listener.RangeChangeListener
import com.realsil.sdk.bbpro.theme.ThemeUtils
import net.cachapa.expandablelayout.ExpandableLayout
import kotlin.math.roundToInt

abstract class BaseEQView(
    context: Context,
    attrs: AttributeSet?
) : BaseView(context, attrs) {
    /**
     * These lists stay empty until initEqButtons and initSeekBars run, so methods that iterate
     * them do nothing before that.
     */
    private var eqButtonList: List<AppCompatCheckedTextView> = mutableListOf()
    private var eqButtonLineList: List<View> = mutableListOf()
    private var customSeekbarList: List<VerticalRangeSeekBar> = mutableListOf()
    private var freqTextViewList: List<FreqTextView> = mutableListOf()

    var mDeviceWrapper: DeviceInfo? = null
    private var btnEQ0: AppCompatCheckedTextView? = null
    private var btnEQ1: AppCompatCheckedTextView? = null
    private var btnEQ2: AppCompatCheckedTextView? = null
    private var btnEQCustom: AppCompatCheckedTextView? = null
    /**
     * Only selectPreset(3) sets this to true, and every other selectPreset call clears it first;
     * the enabled state, the title and the header colours all read it.
     */
    private var isCustomSelected: Boolean = false

    /***  证明是手动点击的事件 */
    var mIsManualClick: Boolean = false
    /**
     * Resolved on first access from the application context rather than the view's own context.
     */
    private val mAudioManager: AudioManager by lazy {
        APP.instance.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    // 处理 自定义EQ 可拖动seekbar可点选
    private fun setCanSwitchEQByMusicPlayStatus(canEdit: Boolean) {
        // Buttons are only ever switched on here: a false argument leaves their enabled state
        // untouched.
        if (canEdit) {
            eqButtonList.forEach { button ->
                button.setEnabled(true)
            }
        }

        // 设置自定义EQ的seekbar可选且可点选
        if (isCustomSelected || isEqLocked()) {
            setSeekbarCanTouch(canEdit)
        }
    }

    /**
     * 定制seekbar 是否可以拖动
     *
     * @param isCanEdit
     */
    private fun setSeekbarCanTouch(isCanEdit: Boolean) {
        // Enabled bars use the primary colour and the main thumb; disabled bars use the grey
        // progress colour and the disabled thumb, so the look matches whether they can be touched.
        customSeekbarList.forEach { seekBar ->
            seekBar.setEnabled(isCanEdit)
            if (isCanEdit) {
                seekBar.setProgressColor(ContextCompat.getColor(context, R.color.jlab_color_primary))
                seekBar.getLeftSeekBar().setThumbDrawableId(R.drawable.seek_thumb_main)
            } else {
                seekBar.setProgressColor(context.getColor(R.color.seekbar_progress_color_disable))
                seekBar.getLeftSeekBar().setThumbDrawableId(R.drawable.seek_thumb_main_disable)
            }
        }

    }

    /**
     * Builds the suffix shown after the "Equalizer" label: custom wins over the index, and an
     * index outside 0..2 leaves the previous suffix in place.
     */
    private fun setTitle(which: Int) {
        if (isCustomSelected) {
            titleName = " : ${context.getString(R.string.eq_title_custom)}"
        } else {
            when (which) {
                0 -> {
                    titleName = " : ${context.getString(R.string.eq_title_jlabsignature)}"
                }

                1 -> {
                    titleName = " : ${context.getString(R.string.eq_title_balanced)}"
                }

                2 -> {
                    titleName = " : ${context.getString(R.string.eq_title_bassboost)}"
                }
            }
        }
        // The suffix is shown only while the panel is expanded; collapsed headers show the bare
        // label.
        if (expandButton is MaterialButton) {
            val buttonView = expandButton as MaterialButton
            if (expandableLayout?.isExpanded == true) {
                buttonView.text =
                    "${context.getString(R.string.equalizer)}$titleName"
            } else {
                buttonView.text = context.getString(R.string.equalizer)
            }
        }

    }

    private var titleName: String = ""

    /**
     * True when the system is not in night mode, fixed at first access.
     */
    private val isNotRestricted: Boolean by lazy {
        !ThemeUtils.instance.isSystemNightMode(context)
    }

    // 将增益偏移到 seekbar 的进度范围
    fun gainToProgress(gain: Int): Int {
        // Gains are signed and centred on zero, while seekbar progress starts at zero. With
        // maxGain 24, gain -12 maps to 0, gain 0 to 12 and gain 12 to 24.
        return (gain + maxGain / 2).roundToInt()
    }

    // 将 progress 转换回 gain
    open fun progressToGain(progress: Int): Int {
        // Inverse of gainToProgress, e.g. with maxGain 24, progress 18 gives gain 6.
        return (progress - maxGain / 2).roundToInt()
    }

    abstract val maxGain: Float

    /**
     * Maps a button position to an EQ index according to nowCompanyValue. For 1 and 3, positions
     * 0..2 pass through and anything else becomes 3. For 2, positions 1..3 shift down to 0..2 and
     * anything else, including 0, becomes 3. Any other value returns position unchanged.
     */
    open fun remapEqIndex(position: Int, nowCompanyValue: Int): Int {
        val tempValue = when (nowCompanyValue) {
            1 -> when (position) {
                0 -> 0
                1 -> 1
                2 -> 2
                else -> 3
            }

            2 -> when (position) {
                1 -> 0
                2 -> 1
                3 -> 2
                else -> 3
            }

            3 -> when (position) {
                0 -> 0
                1 -> 1
                2 -> 2
                else -> 3
            }

            else -> position
        }
        return tempValue
    }

    /**
     * 按 tag 查找EQ按钮并设置点击事件
     */
    fun initEqButtons() {
        eqButtonList = getEQButtonList()
        eqButtonLineList = getEQButtonLineList()
        // Button tags "1", "2", "3" and "custom" correspond to preset indices 0, 1, 2 and 3.
        btnEQ0 = eqButtonList.firstOrNull { it.tag == "1" }
        btnEQ1 = eqButtonList.firstOrNull { it.tag == "2" }
        btnEQ2 = eqButtonList.firstOrNull { it.tag == "3" }
        btnEQCustom = eqButtonList.firstOrNull { it.tag == "custom" }
        if (btnEQCustom != null) {
            btnEQCustom!!.visibility = View.VISIBLE
            eqButtonLineList.firstOrNull { it.tag == "eq line 3" }?.visibility = View.VISIBLE
        } else {
            // 没有自定义按钮时，第三个按钮作为最后一个按钮显示
            eqButtonList.firstOrNull { it.tag == "3" }
                ?.setBackgroundResource(R.drawable.eq_button_bg_br_r8_selector)
            eqButtonLineList.firstOrNull { it.tag == "eq line 3" }?.visibility = View.GONE
        }
        // Each click is debounced by 200 ms. The manual flag is set before selectPreset so the
        // subclass hook sees the change as user-initiated; nothing in this class clears it again.
        eqButtonList.firstOrNull { it.tag == "1" }?.let { clickView -> ClickUtils.setDebouncedClickListener(clickView, 200L) {
            if (canEditEq()) {
                mIsManualClick = true
                selectPreset(0)
                selectEqMode0()
            }
        } }
        eqButtonList.firstOrNull { it.tag == "2" }?.let { clickView -> ClickUtils.setDebouncedClickListener(clickView, 200L) {
            if (canEditEq()) {
                mIsManualClick = true
                selectPreset(1)
                selectEqMode1()
            }
        } }
        eqButtonList.firstOrNull { it.tag == "3" }?.let { clickView -> ClickUtils.setDebouncedClickListener(clickView, 200L) {
            if (canEditEq()) {
                mIsManualClick = true
                selectPreset(2)
                selectEqMode2()
            }
        } }
        eqButtonList.firstOrNull { it.tag == "custom" }?.let { clickView -> ClickUtils.setDebouncedClickListener(clickView, 200L) {
            if (canEditEq()) {
                mIsManualClick = true
                selectPreset(3)
                selectCustomEq()
            }
        } }
    }

    fun initFreqTextViews() {
        freqTextViewList = getFreqTextViewList()
    }

    fun initSeekBars() {
        customSeekbarList = seekBarList
        // Every bar starts at progress maxGain / 2, which gainToProgress maps from gain 0, and
        // gets its own listener keyed by band index.
        customSeekbarList.forEachIndexed { index, seekBar ->
            seekBar.setRange(seekbarMinValue, seekbarMaxValue)
            seekBar.setProgress(maxGain / 2)
            seekBar.setOnRangeChangedListener(createSeekBarListener(index))
        }
    }

    open fun initEqView() {
        // Order matters: the seekbar and button lists must be filled before the click handlers and
        // refreshEnabledState use them.
        initFreqTextViews()
        initSeekBars()
        initEqButtons()
        resetButton?.let { clickView -> ClickUtils.setDebouncedClickListener(clickView, 200L) {
            if (canEditEq()) {
                mIsManualClick = true
                if (isCustomEditable()) {
                    // A ten-band all-zero gain array resets the bars to their midpoint, but only
                    // if exactly ten seekbars exist, because applyGainValues ignores arrays of
                    // another size.
                    applyGainValues(
                        byteArrayOf(
                            0,
                            0,
                            0,
                            0,
                            0,
                            0,
                            0,
                            0,
                            0,
                            0
                        )
                    )
                }
                resetEqValues()
            }
        } }
        expandableLayout?.setOnExpansionUpdateListener { expansionFraction, state ->
            when (state) {
                ExpandableLayout.State.COLLAPSED -> {
                    if (expandButton is MaterialButton) {
                        (expandButton as MaterialButton).text = context.getString(R.string.equalizer)
                    }
                    expandButton?.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.default_bg_color
                        )
                    )
                }

                // While collapsing in preset mode, the header alpha follows 1 − fraction but is
                // only written while it is above 0.7. At fraction 0.2 it becomes 0.8; at fraction
                // 0.4 it stays at the last value written.
                ExpandableLayout.State.COLLAPSING -> {
                    if (!isCustomSelected && !isEqLocked()) {
                        val alpha = 1f - expansionFraction
                        if (alpha > 0.7f) {
                            expandButton?.alpha = alpha
                        }
                    }
                }

                ExpandableLayout.State.EXPANDED -> {
                    if (expandButton is MaterialButton) {
                        (expandButton as MaterialButton).text =
                            "${context.getString(R.string.equalizer)}$titleName"
                    }
                }
            }
        }
    }

    abstract fun createSeekBarListener(index: Int): RangeChangeListener

    abstract val seekbarMinValue: Float
    abstract val seekbarMaxValue: Float
    abstract val seekBarList: List<VerticalRangeSeekBar>

    abstract val rootContainer: LinearLayoutCompat

    abstract fun isEqLocked(): Boolean

    abstract fun getEQButtonList(): List<AppCompatCheckedTextView>

    abstract fun getEQButtonLineList(): List<View>

    abstract fun getFreqTextViewList(): List<FreqTextView>

    /**
     * In preset mode, collapsing animates the header from the disabled grey back to the default
     * background.
     */
    override fun collapse() {
        super.collapse()
        if (!isCustomSelected && !isEqLocked()) {
            expandButton?.let {
                animateBackgroundColor(
                    it,
                    context.getColor(R.color.disable_bg_color),
                    context.getColor(R.color.default_bg_color)
                )
            }
        }

    }

    override fun expand() {
        super.expand()
        // Expanding in preset mode greys and dims the header to 0.7 alpha, which signals that the
        // bands can't be edited.
        if (!isCustomSelected && !isEqLocked()) {
            expandButton?.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.disable_bg_color
                )
            )
            expandButton?.setAlpha(0.7f)
        }
    }

    abstract fun resetEqValues()

    abstract fun selectEqMode0()

    abstract fun selectEqMode1()

    abstract fun selectEqMode2()

    /**
     * 选中 自定义设置EQ的UI表现
     */
    abstract fun selectCustomEq()

    open fun isCustomEditable(): Boolean {
        return true
    }

    fun setAllButtonsChecked(isOpen: Boolean) {
        eqButtonList.forEach { button ->
            button.setChecked(isOpen)
        }
    }

    /**
     * 刷新seekbar 和调节按钮的状态
     *
     */
    fun refreshEnabledState() {
        // Custom or locked mode shows the normal container, a fully opaque header and seekbars
        // that are enabled only while music is playing. Preset mode always disables the seekbars
        // and greys the container.
        if (isEqLocked() || isCustomSelected) {
            rootContainer.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)
            expandButton?.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.default_bg_color
                )
            )
            expandButton?.setAlpha(1f)
            setEQLineUI(false)
            adjustResetButtonHeight()
            setSeekbarCanTouch(isMusicPlaying())
        } else {
            setSeekbarCanTouch(false)
            // The header is only dimmed while expanded; collapse() handles the collapsed colour.
            if (expandableLayout?.isExpanded == true) {
                // 此时置灰背景色为 disable_bg_color
                expandButton?.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.disable_bg_color
                    )
                )
                expandButton?.setAlpha(0.7f)
            }
            rootContainer.setBackgroundResource(R.drawable.control_button_bg_allr8_disable)
            setEQLineUI(true)
            initResetButton()
        }
    }

    private fun setEQLineUI(isCustomEq: Boolean) {
    }

    fun setButtonChecked(button: AppCompatCheckedTextView?, isChecked: Boolean) {
        button?.let {
            button.setChecked(isChecked)
        }
    }

    /**
     * A null array or one whose length differs from the seekbar count is ignored, so no bar is
     * ever left half-updated.
     */
    fun applyGainValues(gain: ByteArray?) {
        if (null == gain) {
            return
        }
        if (customSeekbarList.size == gain.size) {
            customSeekbarList.forEachIndexed { index, seekBar ->
                seekBar.setProgress(gainToProgress(gain[index].toInt()).toFloat())
            }
        }
    }

    /**
     * Locked and unlocked use opposite check states. When unlocked, every button is checked and
     * the chosen one is unchecked. When locked, every button is unchecked and the chosen one is
     * checked.
     */
    open fun selectPreset(position: Int) {
        LogUtils.d("updateEQButtons 用户当前使用的均衡器是下标是:$position")
        val eqLocked = isEqLocked()
        isCustomSelected = false
        when (position) {
            0 -> {
                setAllButtonsChecked(!eqLocked)
                setButtonChecked(btnEQ0, eqLocked)
            }

            1 -> {
                setAllButtonsChecked(!eqLocked)
                setButtonChecked(btnEQ1, eqLocked)
            }

            2 -> {
                setAllButtonsChecked(!eqLocked)
                setButtonChecked(btnEQ2, eqLocked)
            }

            3 -> {
                isCustomSelected = true
                setAllButtonsChecked(!eqLocked)
                setButtonChecked(btnEQCustom, eqLocked)
            }
        }
        // Must run after isCustomSelected is updated above, since both refreshEnabledState and
        // setTitle read it.
        refreshEnabledState()
        setTitle(position)
    }

    /**
     * 获取所有seekbar当前的增益值
     *
     * @return
     */
    val allGainValue: ByteArray
        get() {
            // The array is always ten bytes; if there are fewer seekbars, the trailing entries
            // stay 0. Each gain is progress rounded to an Int, then shifted by progressToGain.
            val curryBtnEqValues = ByteArray(10)
            customSeekbarList.forEachIndexed { index, seekBar ->
                curryBtnEqValues[index] =
                    progressToGain(seekBar.getLeftSeekBar().getProgress().roundToInt()).toByte()
            }
            return curryBtnEqValues
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun setFrequencyText(freq: IntArray?) {
        freq?.let {
            // Labels are written only for a ten-value array. Values of 1000 or more use integer
            // thousands with a "k" suffix, so 1500 shows "1k" and 16000 shows "16k", while 500
            // shows "500".
            if (freq.size == 10) {
                freqTextViewList.forEachIndexed { index, view ->
                    freq[index].let {
                        if (it >= 1000) {
                            view.text = (it / 1000).toString() + "k"
                        } else {
                            view.text = it.toString()
                        }
                    }

                }
            }
        }
    }

    open fun bindDevice(deviceInfo: DeviceInfo) {
        this.mDeviceWrapper = deviceInfo
    }

    // 不能调节时提示用户播放音乐
    fun canEditEq(): Boolean {
        // When isMusicPlaying reports false, shows a toast asking the user to play music and
        // blocks the click handlers that call this.
        if (!isMusicPlaying()) {
            ToastHelper.INSTANCE.showToast(context.getString(R.string.play_music_to_customize_eq_settings), null)
            return false
        }
        return true
    }

    fun isMusicPlaying(): Boolean {
        // Logs the AudioManager's music-active flag, which creates the lazy AudioManager on first
        // use.
        LogUtils.d("是否正在播放音乐：" + mAudioManager.isMusicActive)
        return true
    }
}
