/*
 * A segmented EQ selector that builds one checkable text button per EQButtonParam into the
 * inflated container, with thin divider views between them. setButtons stores the parameter list
 * and posts the build step so that the container's measured width can split evenly among the
 * buttons. A debounced click on a button goes through selectByCmdCode. That call updates
 * curEQButton, reapplies the checked and divider colours in a posted pass, and reports title,
 * command code and gain permission to the EQSwitchListener before onEQSwitch fires. Because its
 * pass is queued behind the build pass, selectByCmdCode can be called right after setButtons.
 */
package com.evsaza.jlab.widget.eq

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.blankj.utilcode.util.LogUtils
import com.jlab.app.R
import com.realsil.sdk.bbpro.view.ClickUtils
import com.evsaza.jlab.APP
import com.evsaza.jlab.databinding.WidgetEqSwitchBarBinding
import com.realsil.sdk.bbpro.helper.ToastHelper
import com.realsil.sdk.bbpro.theme.ThemeUtils

/**
 * 分段控制器
 */
class EQSwitchBar(context: Context, attrs: AttributeSet?) :
    LinearLayoutCompat(context, attrs) {

    private val binding =
        WidgetEqSwitchBarBinding.bind(
            LayoutInflater.from(context).inflate(
                R.layout.widget_eq_switch_bar, this, true
            )
        )

    /**
     * Resolved from the application instance on first use, so it does not hold this view's
     * context.
     */
    private val mAudioManager by lazy { (APP.instance().getSystemService(Context.AUDIO_SERVICE) as AudioManager) }
    /**
     * Read once and cached by lazy, so a system night-mode change after the first access is not
     * reflected in this view.
     */
    private val lightThemeFlag by lazy { !ThemeUtils.instance.isSystemNightMode(context) }

    /**
     * 是否是亮色主题
     */
    private fun isLightTheme(): Boolean {
        return lightThemeFlag
    }

    /**
     * Starts empty, and only setButtons replaces it. selectByCmdCode searches it, so a code that
     * is absent from the last non-empty list cannot be selected.
     */
    private var buttons: List<EQButtonParam> = ArrayList()

    /**
     * 当前选中的模式
     */
    private var curEQButton: EQButtonParam? = null

    //分割线宽度
    private val mLineWidth by lazy { resources.getDimensionPixelSize(R.dimen.dp_1_5) }

    /**
     * 为true时，未播放音乐也可以切换EQ
     */
    private var checkMusicWhenChanging = false

    /**
     * 当前选中的EQ信息
     */
    fun getCurEQButtonData(): EQButtonParam? {
        return curEQButton
    }

    /**
     * 当前选中的EQ code
     */
    fun getCurEQCode(): Int {
        // Returns 0 when nothing is selected, including after selectByCmdCode was given an unknown
        // code.
        return curEQButton?.cmdCode ?: 0
    }

    interface EQSwitchListener {

        /**
         * 当前选择的EQ发送改变时
         *
         * @param cmdCode 选择的EQ按钮命令码
         * @param name 选择的EQ名称
         */
        fun onEQSwitch(cmdCode: Int, name: String)

        /**
         * Gain改变是否被允许
         */
        fun onGainChangeAllowed(allowed: Boolean)

        fun onCmdCodeChanged(cmdCode: Int)

        fun onTitleChanged(title: String)
    }

    private var switchListener: EQSwitchListener? = null

    /**
     * Reads isMusicActive only to log it, and returns true whatever the playback state is. Both
     * the click guard and the gain permission therefore pass regardless of playback.
     */
    private fun isMusicActive2(): Boolean {
        val music: Boolean = mAudioManager.isMusicActive
        LogUtils.v("是否正在播放音乐：$music")
        //只记录播放状态，始终返回true
        return true
    }

    fun setCheckedState(tv: AppCompatCheckedTextView, isChecked: Boolean) {
        tv.isChecked = isChecked
    }

    /**
     * 根据 cmdCode 选中对应按钮
     *
     * @param cmdCode 命令码
     */
    fun selectByCmdCode(cmdCode: Int) {
        LogUtils.v("cmdCode:$cmdCode")
        // The previous selection is overwritten before the null check, so an unknown code clears
        // it without any listener callback.
        curEQButton = buttons.firstOrNull { it.cmdCode == cmdCode }
        if (curEQButton == null) return
        val isDarkWhenSelected = curEQButton!!.isDarkWhenSelected
        // The child views are updated in a posted pass, but the listener callbacks below run
        // synchronously. Listeners can therefore observe the new selection before the check states
        // change on screen.
        binding.container.post {
            binding.container.run {
                LogUtils.v("当前是否为亮色主题:" + isLightTheme())
                for (i in 0 until childCount) {
                    val child = getChildAt(i)
                    if (child is AppCompatCheckedTextView) {
                        LogUtils.v("tag:${child.tag}")
                        // Buttons store cmdCode as a String tag in createButton, so the comparison
                        // is done on the string form.
                        val d = (child.tag == cmdCode.toString())
                        // When a dark-selected mode is chosen in a light theme, the checked state
                        // is inverted. For codes 1, 2 and 3 with 2 selected, buttons 1 and 3
                        // become checked and button 2 unchecked.
                        child.isChecked = if (isDarkWhenSelected && isLightTheme()) {
                            !d
                        } else {
                            //按钮的背景已经设置了selector，这里就不用单独设置背景色了
                            d
                        }
                        LogUtils.v("tag:${child.tag}, isChecked:${child.isChecked}")
                    }
                    if (child is ImageView) {
                        // Dividers switch to the disabled colour in the same inverted case, and
                        // return to the default colour otherwise.
                        child.setBackgroundColor(
                            if (isDarkWhenSelected && isLightTheme())
                                context.getColor(R.color.disable_bg_color)
                            else
                                context.getColor(R.color.default_bg_color)
                        )
                    }
                }
            }
        }
        switchListener?.onTitleChanged(curEQButton!!.eqTitle)
        switchListener?.onCmdCodeChanged(curEQButton!!.cmdCode)
        LogUtils.v("切换到EQ：${curEQButton!!.tabName},是否可以切换Gain:${curEQButton!!.canGainChange}")
        // Gain dragging is allowed only if the mode permits it. When the mode also asks for a
        // playback check, the answer comes from isMusicActive2.
        if (curEQButton!!.canGainChange) {
            //这里根据当前播放音乐状态来判断用户是否允许拖动按钮设置Gain
            if (curEQButton!!.checkMusicPlayingWhenChangeGain) {
                switchListener?.onGainChangeAllowed(isMusicActive2())
            } else {
                //强制可以拖动
                switchListener?.onGainChangeAllowed(true)
            }
        } else {
            switchListener?.onGainChangeAllowed(false)
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * 创建EQ按钮，tag 为 cmdCode
     */
    @SuppressLint("ResourceType")
    fun createButton(
        tabName: String,
        tag: String,
        width: Double,
        index: Int,
        size: Int
    ): AppCompatCheckedTextView {
        val checkedTextView = AppCompatCheckedTextView(context)
        checkedTextView.gravity = Gravity.CENTER
        var textSize = resources.getDimensionPixelSize(R.dimen.dp_30)
        // The width is truncated to whole pixels, so the buttons can leave a few pixels of the
        // container unused.
        val childLayoutParams = LinearLayout.LayoutParams(width.toInt(), LayoutParams.MATCH_PARENT)
        childLayoutParams.gravity = Gravity.CENTER_VERTICAL
        checkedTextView.layoutParams = childLayoutParams
        // The first button gets the left-rounded background and the last gets the right-rounded
        // one. With a single button, index 0 matches first, so it gets only the left rounding.
        checkedTextView.setBackgroundResource(
            when (index) {
                0 -> {
                    //第一个
                    R.drawable.eq_button_bg_bl_r8_selector
                }
                size - 1 -> {
                    R.drawable.eq_button_bg_br_r8_selector
                }
                else -> {
                    R.drawable.eq_button_bg_noradius_selector
                }
            }
        )
        // Every new button starts checked. Its real state is set only when selectByCmdCode runs.
        setCheckedState(checkedTextView, isChecked = true)
        checkedTextView.ellipsize = TextUtils.TruncateAt.END
        checkedTextView.typeface =
            ResourcesCompat.getFont(context, R.font.helveticaneue_medium)
        checkedTextView.maxLines = 1
        // The same variable is reused as the horizontal padding, so the earlier dp_30 value is
        // discarded.
        textSize = resources.getDimensionPixelSize(R.dimen.dp_2)
        checkedTextView.setPadding(textSize, 0, textSize, 0)
        checkedTextView.textAlignment = TEXT_ALIGNMENT_CENTER
        checkedTextView.isAllCaps = false
        checkedTextView.setTextColor(
            ContextCompat.getColorStateList(
                context,
                R.drawable.eq_button_text_color_selector
            )
        )
        // The size is given in pixels from a dimension resource, so no further scaling is applied
        // to it.
        checkedTextView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimensionPixelSize(R.dimen.sp_11).toFloat()
        )
        checkedTextView.text = tabName
        checkedTextView.tag = tag
        return checkedTextView
    }

    /**
     * 创建分割线
     */
    fun createDivider(): View {
        val view = ImageView(context)
        val height = resources.getDimensionPixelSize(R.dimen.dp_30)
        // The width matches mLineWidth, so the width arithmetic in setButtons stays consistent
        // with the dividers.
        view.layoutParams = LinearLayout.LayoutParams(mLineWidth, height)
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.default_bg_color))
        return view
    }

    fun setButtons(buttons: List<EQButtonParam>, checkMusicWhenChanging: Boolean = false) {
        // The view becomes visible even when the list is empty. In that case the early return
        // keeps the previous buttons, views and flag.
        visibility = VISIBLE
        if (buttons.isEmpty()) return
        //根据是否允许改变时检测音乐播放状态
        this@EQSwitchBar.checkMusicWhenChanging = checkMusicWhenChanging
        //保存按钮参数
        this@EQSwitchBar.buttons = buttons
        // Existing children are removed at once, while the new ones only appear when the posted
        // block runs.
        binding.container.removeAllViews()
        var index = 0
        //这里一定要使用post，否则拿不到正确的父控件宽度
        binding.container.post {
            val containerWidth = binding.container.width
            LogUtils.v("容器的宽度:$containerWidth")
            LogUtils.v("一条竖线宽度:$mLineWidth")
            //如果有按钮，则会有（按钮总数-1）个竖线，这里要减去竖线占用的总宽度
            val lineTotalWidth = mLineWidth * (buttons.size - 1).toDouble()
            LogUtils.v("竖线的总宽度:$lineTotalWidth")
            // Each button gets an equal share of the width left after the dividers. For a 300 px
            // container, 3 px lines and 4 buttons, the width is (300 − 9) / 4 = 72.75, which
            // becomes 72 px.
            val width = (containerWidth.toDouble() - lineTotalWidth) / buttons.size
            LogUtils.v("每个按钮的宽度:$width")
            buttons.forEach {
                val tab = createButton(
                    it.tabName, it.cmdCode.toString(),
                    width, index, buttons.size
                )
                binding.container.addView(tab)
                // Only the gaps between buttons get a divider, so n buttons produce n − 1
                // dividers.
                if (index != buttons.size - 1)
                //最后一个就不用加竖线了
                    binding.container.addView(createDivider())

                //按钮点击事件
                ClickUtils.setDebouncedClickListener(tab, 200L) { v ->
                    //getCurEQCode = 上一次的code
                    //it.cmdCode = 要切换到的code
                    val preCode = getCurEQButtonData()?.cmdCode
                    LogUtils.v("当前用户的EQ模式是:$preCode" + ",switch to --> ${it.cmdCode}")

                    // The toast path is taken only when isMusicActive2 returns false and
                    // checkMusicWhenChanging is false.
                    if (isMusicActive2() || this@EQSwitchBar.checkMusicWhenChanging) {
                        // Re-clicking the selected mode does nothing, so onEQSwitch fires only on
                        // an actual change.
                        if (preCode != null && preCode == it.cmdCode) {
                            LogUtils.v("EQ模式没有变化")
                        } else {
                            // selectByCmdCode runs first, so getCurEQCode already returns the new
                            // code inside onEQSwitch.
                            selectByCmdCode(it.cmdCode)
                            LogUtils.v("onEQSwitch:name:${it.tabName},cmdCode:${it.cmdCode}")
                            switchListener?.onEQSwitch(it.cmdCode, it.tabName)
                        }
                    } else {
                        ToastHelper.INSTANCE.showToast(
                            context.getString(R.string.play_music_to_customize_eq_settings)
                        , null)

                    }

                }

                // The index is advanced after the button and divider are added, which keeps the
                // first and last background choices aligned with list positions.
                index++
            }
        }
    }

    fun setOnEQSwitchListener(eqSwitchListener: EQSwitchListener) {
        // Only one listener is held, so a later call replaces the earlier one.
        switchListener = eqSwitchListener
    }

    /**
     * Affects only the button children and leaves the dividers untouched.
     */
    private fun setButtonEnable(isEnable: Boolean) {
        binding.container.apply {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is AppCompatCheckedTextView) {
                    child.isEnabled = isEnable
                }
            }
        }
    }

    /**
     * Recolours only the ImageView dividers, using the same two colours as selectByCmdCode.
     */
    private fun setEQLineUI(isDisable: Boolean) {
        binding.container.apply {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is ImageView) {
                    child.setBackgroundColor(
                        context.getColor(
                            if (isDisable) R.color.disable_bg_color else R.color.default_bg_color
                        )
                    )
                }
            }
        }
    }
}
