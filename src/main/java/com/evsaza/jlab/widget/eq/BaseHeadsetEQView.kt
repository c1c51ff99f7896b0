package com.evsaza.jlab.widget.eq

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckedTextView
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.widget.BaseView
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.evsaza.jlab.widget.rangeseekbar.VerticalRangeSeekBar
import com.realsil.sdk.bbpro.listener.RangeChangeListener
import com.realsil.sdk.bbpro.view.ClickUtils
import kotlin.math.roundToInt

/**
 * Base for headset EQ: buttons + seek bars + gain data; delegates platform specifics to subclass.
 */
abstract class BaseHeadsetEQView(context: Context, attrs: AttributeSet?) : BaseView(context, attrs) {
    var mDeviceWrapper: DeviceInfo? = null
    protected open var eqButtons: List<AppCompatCheckedTextView> = mutableListOf()
    protected open var eqButtonLineList: List<View> = mutableListOf()
    /**
     * This starts at 0, so a mode whose code is 0 counts as already selected.
     */
    protected var curModeCode: Int = 0
    
    protected open var seekBars: List<VerticalRangeSeekBar> = mutableListOf()
    val mFrequencyTextViewList: MutableList<TextView> = mutableListOf()
    protected var eqTitleSuffix: String = ""
    
    /**
     * Ten slots, one per band, in the same order as seekBars.
     */
    var mCurMusicGainData: MutableList<Int> = mutableListOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
    var mCurVoiceGainData: MutableList<Int> = mutableListOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
    var mCurCustomGainData: MutableList<Int> = mutableListOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0)

    abstract fun getSeekbarMaxValue(): Int
    abstract val musicCode: Int
    abstract val voiceCode: Int
    abstract val customCode: Int
    abstract fun hasCustomMode(): Boolean
    abstract fun getEQMusicButton(): AppCompatCheckedTextView
    abstract fun getEQVoiceButton(): AppCompatCheckedTextView
    abstract fun getEQCustomButton(): AppCompatCheckedTextView?
    abstract fun getEQVoiceButtonRightLine(): View
    abstract fun getEQButtons(): List<AppCompatCheckedTextView>
    abstract fun getEQButtonLineList(): List<View>
    abstract fun applyMode(mode: Int)
    abstract fun applyMusicGain(gain: Int)
    abstract fun applyVoiceGain(gain: Int)
    abstract fun applyCustomGain(gain: Int)
    abstract fun isGainEditable(): Boolean
    abstract fun initSeekBarViews()
    abstract fun initTextViews()
    
    /**
     * Setup runs on every attach, so detaching and re-attaching repeats it and registers the
     * listeners again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initEqView()
    }

    /**
     * initSeekBarViews must fill seekBars before initSeekBars runs, and initTextViews must fill
     * mFrequencyTextViewList before setFrequencyText runs. Otherwise those steps loop over empty
     * lists and do nothing.
     */
    private fun initEqView() {
        initButtons()
        initSeekBarViews()
        initSeekBars()
        initTextViews()
        setFrequencyText(intArrayOf(32, 64, 125, 250, 500, 1000, 2000, 4000, 8000, 16000))
        
        ClickUtils.setDebouncedClickListener(getEQMusicButton(), 200L) { onMusicClick(it) }
        ClickUtils.setDebouncedClickListener(getEQVoiceButton(), 200L) { onVoiceClick(it) }
        getEQCustomButton()?.let { button ->
            ClickUtils.setDebouncedClickListener(button, 200L) { onCustomClick(it) }
        }
    }

    private fun onMusicClick(v: View) {
        if (checkModeChanged(musicCode)) {
            applyMode(musicCode)
            setEQTitleAndButtonUI(musicCode)
        }
    }

    private fun onVoiceClick(v: View) {
        if (checkModeChanged(voiceCode)) {
            applyMode(voiceCode)
            setEQTitleAndButtonUI(voiceCode)
        }
    }

    private fun onCustomClick(v: View) {
        if (checkModeChanged(customCode)) {
            applyMode(customCode)
            setEQTitleAndButtonUI(customCode)
        }
    }

    fun initButtons() {
        eqButtons = getEQButtons()
        eqButtonLineList = getEQButtonLineList()
        // With a custom button, the voice button sits in the middle, so it gets square corners and
        // a divider. Without one, the voice button is last and takes the rounded background.
        if (hasCustomMode()) {
            getEQCustomButton()?.visibility = View.VISIBLE
            getEQCustomButton()?.setBackgroundResource(R.drawable.eq_button_bg_br_r8_selector)
            getEQVoiceButton().setBackgroundResource(R.drawable.eq_button_bg_noradius_selector)
            getEQVoiceButtonRightLine().visibility = View.VISIBLE
        } else {
            getEQCustomButton()?.visibility = View.GONE
            getEQVoiceButton().setBackgroundResource(R.drawable.eq_button_bg_br_r8_selector)
            getEQVoiceButtonRightLine().visibility = View.GONE
        }
    }

    fun initSeekBars() {
        // Bars are touchable when gain is editable, and in custom mode they are touchable either
        // way.
        if (isGainEditable()) {
            setSeekbarCanTouch(true)
        } else {
            if (curModeCode == customCode) {
                setSeekbarCanTouch(true)
            } else {
                setSeekbarCanTouch(false)
            }
        }
        // The list index links each bar to its slot in the gain list for the current mode. A mode
        // matching none of the three codes applies nothing.
        seekBars.forEachIndexed { index, seekBar ->
            seekBar.setRange(0f, getSeekbarMaxValue().toFloat())
            seekBar.setOnRangeChangedListener(object : RangeChangeListener {
                override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                    // This throws if the listener is ever called with a null view.
                    val leftValue = view!!.leftSeekBar.getProgress().roundToInt()
                    if (curModeCode == musicCode) {
                        if (checkGainChanged(mCurMusicGainData[index], progressToGain(leftValue))) {
                            applyMusicGain(progressToGain(leftValue))
                        }
                    } else if (curModeCode == voiceCode) {
                        if (checkGainChanged(mCurVoiceGainData[index], progressToGain(leftValue))) {
                            applyVoiceGain(progressToGain(leftValue))
                        }
                    } else if (curModeCode == customCode) {
                        if (checkGainChanged(mCurCustomGainData[index], progressToGain(leftValue))) {
                            applyCustomGain(progressToGain(leftValue))
                        }
                    }
                }
            })
        }
    }

    fun checkModeChanged(newMode: Int): Boolean {
        return if (curModeCode == newMode) {
            LogUtils.v("模式没有变化")
            false
        } else {
            true
        }
    }

    /**
     * The chosen button ends up unchecked and every other button ends up checked. Buttons are
     * matched by view id.
     */
    fun selectButton(button: AppCompatCheckedTextView) {
        eqButtons.forEach {
            it.isChecked = true
            if (it.id == button.id) {
                it.isChecked = false
            }
        }
    }

    private fun checkGainChanged(oldValue: Int, newValue: Int): Boolean {
        return if (oldValue == newValue) {
            LogUtils.v("Gain没有变化")
            false
        } else {
            true
        }
    }

    /**
     * Gain is centred on the middle of the seek bar range. With a max of 12, gain -6 maps to
     * progress 0, gain 0 to 6 and gain 6 to 12. An odd max truncates the half, so with a max of
     * 13, progress 13 gives gain 7.
     */
    private fun gainToProgress(gain: Int): Int = gain + getSeekbarMaxValue() / 2

    private fun progressToGain(progress: Int): Int = progress - getSeekbarMaxValue() / 2

    /**
     * If the sizes differ, no bar is updated.
     */
    private fun setAllSeekBarValue(values: List<Int>) {
        if (seekBars.size == values.size) {
            seekBars.forEachIndexed { index, seekBar ->
                seekBar.setProgress(gainToProgress(values[index]))
            }
        }
    }

    /**
     * Each of music, voice and custom mode sets its own title suffix and selects its own button; a
     * custom mode without a custom button sets the suffix only.
     */
    @SuppressLint("SetTextI18n")
    private fun setEQTitleAndButtonUI(mode: Int) {
        when (mode) {
            musicCode -> {
                eqTitleSuffix = " : ${context.getString(R.string.eq_title_music)}"
                selectButton(getEQMusicButton())
            }
            voiceCode -> {
                eqTitleSuffix = " : ${context.getString(R.string.eq_title_voice)}"
                selectButton(getEQVoiceButton())
            }
            customCode -> {
                eqTitleSuffix = " : ${context.getString(R.string.eq_title_custom)}"
                getEQCustomButton()?.let { selectButton(it) }
            }
        }
        val expandButton = getExpandButton()
        if (expandButton is MaterialButton) {
            // The mode suffix is shown only while the layout is expanded.
            if (getExpandableLayout()?.isExpanded == true) {
                expandButton.text = "${context.getString(R.string.equalizer)}$eqTitleSuffix"
            } else {
                expandButton.text = context.getString(R.string.equalizer)
            }
        }
    }

    private fun setFrequencyText(hArray: IntArray?) {
        if (hArray == null) return
        // Any array whose size is not 10 is ignored. The text view list must not hold more than 10
        // entries. Integer division turns 1000 into "1k" and 1500 into "1k" as well.
        if (hArray.size == 10) {
            mFrequencyTextViewList.forEachIndexed { index, textView ->
                textView.text = if (hArray[index] >= 1000) {
                    "${hArray[index] / 1000}k"
                } else {
                    hArray[index].toString()
                }
            }
        }
    }

    private fun setSeekbarCanTouch(canTouch: Boolean) {
        seekBars.forEach {
            it.isEnabled = canTouch
            if (canTouch) {
                it.setProgressColor(context.getColor(R.color.jlab_color_primary))
                it.leftSeekBar.setThumbDrawableId(R.drawable.seek_thumb_main)
            } else {
                it.setProgressColor(context.getColor(R.color.seekbar_progress_color_disable))
                it.leftSeekBar.setThumbDrawableId(R.drawable.seek_thumb_main_disable)
            }
        }
    }
}
