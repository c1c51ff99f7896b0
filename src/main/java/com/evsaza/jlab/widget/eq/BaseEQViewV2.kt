/*
 * Base view for a ten-band equalizer panel whose subclasses supply the root container, switch bar,
 * seekbars, frequency labels, gain range and per-band listeners. `setupViews` caches the subclass
 * lists, sets up each bar, and wires the reset button and the expand/collapse listener. Every
 * later method works only on those cached lists, so `setupViews` must run first. Gains are stored
 * as signed device values and shown as seekbar progress centred on half of `getMaxGain()`.
 * `onGainChangeAllowed`, `expand` and `collapse` switch the bars between enabled and greyed styles
 * and share one colour animator.
 */
package com.evsaza.jlab.widget.eq

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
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
import com.realsil.sdk.bbpro.helper.ToastHelper
import com.realsil.sdk.bbpro.view2.ViewAnimationsKt.animateBackgroundColor
import net.cachapa.expandablelayout.ExpandableLayout
import kotlin.math.roundToInt

/**
 * 均衡器 V2 基础抽象类
 * 提供公共的 seekbar 逻辑、频率文本设置、expand/collapse 同步等功能
 */
abstract class BaseEQViewV2(
    ctx: Context,
    attrs: AttributeSet?
) : BaseView(ctx, attrs), EQSwitchBar.EQSwitchListener {

    // 是否手动点击的标志
    var mIsManualClick = false

    /**
     * Holds the colour animation that `collapse` starts on the expand button. `expand` and
     * `onDetachedFromWindow` cancel it so that two animations never fight over the same
     * background.
     */
    private var gainAnimator: ValueAnimator? = null

    // 音频管理器，延迟初始化
    private val audioManager: AudioManager by lazy {
        // Taken from the application context on the first `checkMusicActive` call, so it does not
        // tie itself to this view's context.
        APP.instance.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    // Seekbar 和频率文本列表
    private var seekBars: List<VerticalRangeSeekBar> = emptyList()


    /**
     * Filled only by `initFreqTextViews`. Until then it is empty, and `setFrequencyText` labels
     * nothing.
     */
    private var freqTextViews: List<FreqTextView> = emptyList()

    // 当前绑定的设备
    lateinit var mDeviceWrapper: DeviceInfo

    // 非深色模式（浅色模式）
    private val notDarkMode: Boolean by lazy {
        // Read once, on the first `isLightMode` call. A theme change made while this view is alive
        // is not picked up.
        !com.realsil.sdk.bbpro.theme.ThemeUtils.instance.isSystemNightMode(ctx)
    }

    // ========== 子类必须实现的抽象方法 ==========
    /**
     * 获取根布局容器
     */
    abstract val rootContainer: LinearLayoutCompat

    /**
     * 获取 EQ 切换栏
     */
    abstract fun getEQSwitchBar(): EQSwitchBar?

    /**
     * 获取频率文本控件列表
     */
    abstract fun getFreqTextViewList(): List<FreqTextView>

    /**
     * 获取 SeekBar 列表
     */
    abstract fun getSeekBarList(): List<VerticalRangeSeekBar>

    /**
     * 获取最大增益值
     */
    abstract fun getMaxGain(): Float

    /**
     * 获取 SeekBar 最小值
     */
    abstract fun getSeekbarMinValue(): Float

    /**
     * 获取 SeekBar 最大值
     */
    abstract fun getSeekbarMaxValue(): Float


    /**
     * 创建 SeekBar 范围变化监听器
     *
     * @param index SeekBar 索引
     * @return 范围变化监听器
     */
    abstract fun createRangeChangedListener(index: Int): com.realsil.sdk.bbpro.listener.RangeChangeListener

    /**
     * 当 reset 按钮被点击时调用
     * 子类需要实现此方法来执行 action
     */
    abstract fun onResetRequested()

    /**
     * 设置基础视图
     * 包括初始化频率文本、设置 seekbar、设置 reset 按钮等
     */
    @SuppressLint("SetTextI18n")
    open fun setupViews() {
        // 设置背景
        rootContainer.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)

        // 初始化频率文本
        initFreqTextViews()

        // 初始化 SeekBar
        initSeekBars()

        // 设置 reset 按钮点击事件
        resetButton?.let { button ->
            ClickUtils.setDebouncedClickListener(button, 200L) {
                // The flag is raised before the bars move, so the change is marked as
                // user-initiated by the time `onResetRequested` runs.
                if (canCustomizeEq()) {
                    mIsManualClick = true

                    // Reset 所有 seekbar 到 0 增益
                    if (shouldSyncGain()) {
                        // Ten zero gains. They are applied only when exactly ten bars are cached,
                        // and each 0 maps to the mid progress: with `maxGain` 24,
                        // `deviceValueToProgress(0, 0)` gives 0 + 12 = 12.
                        applyGainValues(ByteArray(10))
                    }

                    // 执行 reset
                    onResetRequested()
                }
            }
        }

        // 设置 expand/collapse 监听
        expandableLayout?.setOnExpansionUpdateListener { expansionFraction, state ->
            when (state) {
                // When fully collapsed, the button goes back to the plain title, the default
                // background and full opacity.
                ExpandableLayout.State.COLLAPSED -> {
                    // 折叠完成，恢复标题和按钮样式
                    (expandButton as? MaterialButton)?.let { button ->
                        button.text = context.getString(R.string.equalizer)
                    }
                    expandButton?.setBackgroundColor(ContextCompat.getColor(context, R.color.default_bg_color))
                    expandButton?.alpha = 1f
                }

                ExpandableLayout.State.COLLAPSING -> {
                    // 折叠过程中按钮透明度随进度变化，不低于 0.7
                    if (isLightMode()) {
                        if ((expandButton?.alpha ?: 1.0f) < 1.0f) {
                            // While collapsing, `expansionFraction` falls from 1 to 0, so
                            // `newAlpha` rises from 0 to 1. A value below 0.7 is skipped: at
                            // fraction 0.5 the 0.5 is ignored, and at 0.2 the alpha becomes 0.8.
                            // This only runs when the alpha was already lowered, for example to
                            // 0.7 by `expand`.
                            val newAlpha = 1 - expansionFraction
                            if (newAlpha >= 0.7f) {
                                expandButton?.alpha = newAlpha
                            }
                        }
                    }
                }

                // When fully expanded, the title gets the current preset name appended.
                ExpandableLayout.State.EXPANDED -> {
                    // 展开完成，标题中显示当前 EQ 名称
                    (expandButton as? MaterialButton)?.let { button ->
                        button.text =
                            context.getString(R.string.equalizer) + " : " + getEQSwitchBar()?.getCurEQButtonData()?.eqTitle
                    }
                }
            }
        }
    }

    /**
     * 初始化频率文本控件
     */
    private fun initFreqTextViews() {
        // Only the references are kept here. Text is set later through `setFrequencyText`.
        val textViews = getFreqTextViewList()
        // 这里只缓存引用，不进行频率计算
        freqTextViews = textViews
    }

    /**
     * 初始化 SeekBar 列表
     */
    private fun initSeekBars() {
        val bars = getSeekBarList()
        // Cached before the loop. `applyGainValues`, `getAllGainValue` and `setSeekbarCanTouch`
        // all iterate this list.
        seekBars = bars

        // Each bar gets the subclass range, starts at `maxGain / 2` (zero gain), and receives its
        // own index-bound listener, so callbacks know which band moved.
        bars.forEachIndexed { index, bar ->
            // 设置 SeekBar 范围
            bar.setRange(getSeekbarMinValue(), getSeekbarMaxValue())

            // 默认设置所有 seekbar 在值的中间
            bar.setProgress(getMaxGain() / 2)

            // 设置 SeekBar 变化监听器（子类实现具体逻辑）
            bar.setOnRangeChangedListener(createRangeChangedListener(index))
        }
    }

    /**
     * 检查是否可以自定义 EQ，不可以时提示先播放音乐
     */
    private fun canCustomizeEq(): Boolean {
        // A false result shows the toast and stops the caller before any reset happens.
        if (!checkMusicActive()) {
            ToastHelper.INSTANCE.showToast(context.getString(R.string.play_music_to_customize_eq_settings), null)
            return false
        }
        return true
    }


    /**
     * 应用 Gain 值到 UI（SeekBar）
     * 此方法用于处理 action 返回或用户主动更新的 Gain 数据
     * 数量与 SeekBar 数量不一致时不更新
     */
    fun applyGainValues(values: ByteArray?, offsetValue: Int = 0) {
        // A null array, or one whose length differs from the bar count, leaves every bar
        // untouched. Bars are never partly updated.
        if (values == null) return

        if (seekBars.size != values.size) {
            return
        }

        // 更新 UI（SeekBar）
        seekBars.forEachIndexed { index, seekBar ->
            seekBar.setProgress(
                deviceValueToProgress(
                values[index].toInt(), offsetValue)
            )
        }
    }

    /**
     * 设置 SeekBar 是否可以触摸
     */
    private fun setSeekbarCanTouch(canTouch: Boolean) {
        // Colour and thumb drawable change together with `isEnabled`, so a bar never looks enabled
        // while it ignores touch.
        LogUtils.v("setSeekbarCanTouch:$canTouch")
        seekBars.forEach { seekBar ->
            seekBar.isEnabled = canTouch
            if (canTouch) {
                val activeColor = ContextCompat.getColor(context, R.color.jlab_color_primary)
                seekBar.setProgressColor(activeColor)
                seekBar.leftSeekBar.setThumbDrawableId(
                    R.drawable.seek_thumb_main
                )
            } else {
                val disableColor = context.getColor(R.color.seekbar_progress_color_disable)
                seekBar.setProgressColor(disableColor)
                seekBar.leftSeekBar.setThumbDrawableId(
                    R.drawable.seek_thumb_main_disable
                )
            }
        }
    }

    /**
     * 判断是否为浅色模式
     */
    fun isLightMode(): Boolean {
        return notDarkMode
    }

    /**
     * 检查音乐是否正在播放
     */
    fun checkMusicActive(): Boolean {
        // The playback state is only logged. The result does not depend on it.
        val isMusicActive = audioManager.isMusicActive

        LogUtils.v("是否正在播放音乐：$isMusicActive")
        // 只记录播放状态，始终允许调整
        return true
    }

    /**
     * 更新设备状态
     */
    open fun bindDevice(deviceInfo: DeviceInfo) {
        this.mDeviceWrapper = deviceInfo
    }

    /**
     * 更新频率文本显示
     * @param hzArray 频率数组
     */
    fun setFrequencyText(hzArray: IntArray?) {
        if (hzArray == null) return
        // Exactly ten entries are required. Labels use integer kilo division, so 16000 shows
        // "16k", 1500 shows "1k" and 500 shows "500".
        if (hzArray.size != 10) return

        freqTextViews.forEachIndexed { index, textView ->
            val hz = hzArray[index]
            textView.text = if (hz >= 1000) "${hz / 1000}k" else hz.toString()
        }
    }

    /**
     * 处理 SeekBar 标题变化
     * @param titleName EQ 标题名称
     */
    @SuppressLint("SetTextI18n")
    private fun setTitle(titleName: String) {
        // 同步更新 expand 按钮的文本（仅展开时显示 EQ 名称）
        (expandButton as? MaterialButton)?.let { button ->
            button.text = if (expandableLayout?.isExpanded == true) {
                    // The preset name is shown only while expanded, matching what the `EXPANDED`
                    // and `COLLAPSED` branches of the expansion listener set.
                    context.getString(R.string.equalizer)+ " : " + titleName
            }else{
                context.getString(R.string.equalizer)
            }
        }
    }


    /**
     * 检查当前 gain 是否与最后发送的值不同
     * 数值相同时返回 false
     *
     * @param newGain 当前的Gain值
     * @param sentGain 最后发送的Gain值
     */
    fun isGainChanged(newGain: Int, sentGain: Int): Boolean {
        // Equal values return false and are logged. Any difference, including a sign change,
        // returns true.
        if (newGain == sentGain) {
            LogUtils.v("Gain没有变化")
            return false
        }
        return true
    }

    /**
     * 重置时是否将 Gain 同步到 SeekBar
     */
    open fun shouldSyncGain() = true

    /**
     * EQ 切换回调
     *
     * @param index EQ 索引
     * @param eqName EQ 名称
     */
    override fun onEQSwitch(index: Int, eqName: String) {
    }

    /**
     * EQ 标题变化回调
     *
     * @param title EQ 标题名称
     */
    override fun onTitleChanged(title: String) {
        setTitle(title)
    }

    /**
     * 增益是否可以修改
     * @param canGainChange 是否可以修改增益
     */
    override fun onGainChangeAllowed(canGainChange: Boolean) {
        LogUtils.v("onGainCanTouch:$canGainChange")

        // 设置所有 seekbar 的启用状态
        setSeekbarCanTouch(canGainChange)

        // When allowed, both containers get the normal look at once, whatever the theme or
        // expansion state.
        if (canGainChange) {
            // 可以改变 gain，恢复 rootContainer 和 expandButton 的正常样式
            rootContainer.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)
            expandButton?.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            expandButton?.alpha = 1f
            adjustResetButtonHeight()
        } else {

            // 不可以改变 gain，浅色模式下按当前 EQ 和展开/折叠状态决定是否变灰
            val curEQButtonData = getEQSwitchBar()?.getCurEQButtonData()
            // In light mode, a preset that is not dark when selected keeps the normal look.
            // Otherwise the panel is greyed only while expanded. In dark mode the background stays
            // normal in both states.
            if (isLightMode()) {
                if (curEQButtonData != null && !curEQButtonData.isDarkWhenSelected) {
                    rootContainer.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)
                    expandButton?.setBackgroundColor(ContextCompat.getColor(context, R.color.default_bg_color))
                    expandButton?.alpha = 1f
                } else {
                    if (expandableLayout?.isExpanded == true) {
                        rootContainer.setBackgroundResource(R.drawable.control_button_bg_allr8_disable)
                        expandButton?.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                        expandButton?.alpha = 0.7f
                    } else {
                        rootContainer.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)
                    }
                }
            } else {
                if (expandableLayout?.isExpanded == true) {
                    rootContainer.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)
                    expandButton?.setBackgroundColor(ContextCompat.getColor(context, R.color.default_bg_color))
                    expandButton?.alpha = 1f
                } else {
                    rootContainer.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)
                }
            }
            initResetButton()
        }
    }

    override fun collapse() {
        super.collapse()
        getEQSwitchBar()?.getCurEQButtonData()?.let { button ->
            if (!button.canGainChange || (button.checkMusicPlayingWhenChangeGain && !checkMusicActive() && button.isDarkWhenSelected)) {
                // Any running animation is cancelled first, so the new fade always starts from the
                // disabled colour.
                gainAnimator?.cancel()
                if (isLightMode()) {
                    // 恢复正常
                    gainAnimator = expandButton?.let {
                        // Fades from the disabled to the default colour. The animator is stored so
                        // that a following `expand` can interrupt it.
                        animateBackgroundColor(
                            it,
                            context.getColor(R.color.disable_bg_color),
                            context.getColor(R.color.default_bg_color)
                        )
                    }
                }
            }
        }
    }


    override fun expand() {
        super.expand()
            getEQSwitchBar()?.getCurEQButtonData()?.let { button ->
            if(!button.canGainChange || (button.checkMusicPlayingWhenChangeGain && !checkMusicActive() && button.isDarkWhenSelected)){

                // 中途打断已有的颜色变化动画
                gainAnimator?.cancel()
                if (isLightMode()) {
                    // 直接设置为屏蔽状态颜色
                    expandButton?.let { expand ->
                        expand.setBackgroundColor(ContextCompat.getColor(expand.context, R.color.disable_bg_color))
                        expand.alpha = 0.7f
                    }
                }
                // The bars are locked here as well, not only in `onGainChangeAllowed`, so an
                // expand under a locked preset never exposes touchable bars.
                setSeekbarCanTouch(false)
                if (isLightMode()) {
                    rootContainer.setBackgroundResource(R.drawable.control_button_bg_allr8_disable)
                }
                initResetButton()
            }
        }
    }
    
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Registration happens on attach, so switch-bar callbacks such as `onTitleChanged` only
        // arrive while this view is in a window.
        getEQSwitchBar()?.setOnEQSwitchListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // 取消并释放颜色变化动画
        gainAnimator?.cancel()
        // Dropping the reference lets a later `collapse` start a fresh animator.
        if(gainAnimator!=null){
            gainAnimator=null
        }
    }

    /**
     * 获取当前所有 Gain 值
     */
    fun getAllGainValue(): ByteArray {
        // Fixed at ten entries. With fewer cached bars, the remaining entries stay 0.
        val gains = ByteArray(10)
        seekBars.forEachIndexed { index, seekBar ->
            gains[index] = progressToDeviceValue(seekBar.leftSeekBar.progress.roundToInt()).toByte()
        }
        return gains
    }

    /**
     * 将 SeekBar 的 progress 值转换为设备的 gain 值
     * @param progress SeekBar 的当前 progress 值（0~maxGain）
     * @return 设备的 gain 值
     */
    open fun progressToDeviceValue(progress: Int, offsetValue: Int = 0): Int {
        // Progress is shifted down by half of `maxGain`: with `maxGain` 24 and offset 0, progress
        // 18 gives 18 − 12 = 6, and progress 0 gives −12.
        return (progress - getMaxGain() / 2 + offsetValue).roundToInt()
    }

    /**
     * 将设备的 gain 值转换为 SeekBar 的 progress 值
     * @param gain 设备的 gain 值
     * @return SeekBar 的 progress 值
     */
    fun deviceValueToProgress(gain: Int, offsetValue: Int): Int {
        // This is the inverse shift. With `maxGain` 24, gain −6 gives progress 6. Results below 0
        // are clamped: gain −15 gives −3, which becomes 0. There is no upper clamp.
        val value = gain + getMaxGain() / 2 + offsetValue
        return value.roundToInt().coerceAtLeast(0)
    }
}
