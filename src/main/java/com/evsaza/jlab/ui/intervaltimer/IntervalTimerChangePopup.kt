/*
 * Lets the user pick a minute and second value in a centered XPopup dialog with two number
 * pickers. The second picker works in steps of secondIncrement: it stores a step index and
 * displays index times the increment. The two change listeners keep the pair from going past
 * maxMinute:00, either by zeroing the seconds or by lowering the minute. On confirm, the index is
 * turned back into seconds and passed to the callback, unless both parts are zero and that is not
 * allowed. The dialog is dismissed in both cases. The show method builds the dialog and returns
 * the shown instance.
 */
package com.evsaza.jlab.ui.intervaltimer

import android.annotation.SuppressLint
import android.content.Context

import androidx.annotation.Keep

import com.jlab.app.R
import com.lxj.xpopup.core.CenterPopupView
import com.evsaza.jlab.databinding.IntervalTimerChangePopupBinding
import com.evsaza.jlab.widget.numberpicker.NumberPicker
import com.lxj.xpopup.XPopup as Popups
import com.blankj.utilcode.util.ScreenUtils
import com.realsil.sdk.bbpro.view.ClickUtils

@SuppressLint("ViewConstructor")
class IntervalTimerChangePopup(
    context: Context,
    val params: Params,
    val callback: (minute: Int, second: Int) -> Unit
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.interval_timer_change_popup

    private val binding by lazy {
        IntervalTimerChangePopupBinding.bind(popupImplView)
    }

    /**
     * canBothZero is compared with == true, so null behaves like false. secondIncrement divides
     * the second bounds, so it must be nonzero. Second values that are not multiples of it are
     * rounded down.
     */
    @Keep
    class Params constructor(
        val minMinute: Int,
        val maxMinute: Int,
        val currentMinute: Int,
        val minSecond: Int,
        val maxSecond: Int,
        val currentSecond: Int,
        val secondIncrement: Int,
        val canBothZero: Boolean? = false,
    )

    /**
     * The width is the screen width minus a 20dp margin on each side.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth() - context.resources.getDimensionPixelSize(R.dimen.dp_20) * 2
    }

    override fun onCreate() {
        super.onCreate()
        binding.npMinute.apply {
            minValue = params.minMinute
            maxValue = params.maxMinute
            value = params.currentMinute
            setOnValueChangedListener { _, _, newVal ->
                // 当分钟值为最大值时，秒值自动归零
                if (newVal == params.maxMinute) {
                    binding.npSecond.value = 0
                }
            }
        }

        binding.npSecond.apply {
            // For example, minSecond 0, maxSecond 55 and increment 5 give indices 0 to 11. A
            // currentSecond of 30 selects index 6, and a currentSecond of 32 also selects index 6,
            // which displays as 30.
            minValue = params.minSecond / params.secondIncrement
            maxValue = params.maxSecond / params.secondIncrement
            value = params.currentSecond / params.secondIncrement
            setFormatter(MinuteSecondFormatter(params))
            setOnValueChangedListener { _, _, newVal ->
                // 当秒值大于0且分钟为最大值时，分钟值减1
                if (newVal > 0 && binding.npMinute.value == params.maxMinute) {
                    // Choosing nonzero seconds while at maxMinute steps the minute back one. With
                    // max 60, picking 15 seconds yields 59:15 instead of 60:15.
                    binding.npMinute.value = binding.npMinute.value - 1
                }
            }
        }
        ClickUtils.setDebouncedClickListener(binding.tvConfirm, 200L) {
            val minute = binding.npMinute.value
            // This converts the step index back to seconds. Index 3 with increment 5 gives 15.
            val second = binding.npSecond.value * params.secondIncrement
            // 如果允许同时为0，则直接回调，否则判断分钟或者秒其中一个大于0时，才回调
            if (params.canBothZero == true) {
                callback(minute, second)
            } else if (minute > 0 || second > 0) {
                callback(minute, second)
            }

            // The dialog dismisses even when the callback was skipped, so a 0:00 choice that is
            // not allowed is simply dropped.
            dismiss()
        }
    }

    class MinuteSecondFormatter(private val params: Params) : NumberPicker.Formatter {
        override fun format2(value: Int): String {
            // Each index is displayed as seconds padded to two digits. Index 1 with increment 5
            // shows "05".
            return "%02d".format(value * params.secondIncrement)
        }
    }

    companion object {
        fun show(
            context: Context,
            params: Params,
            callback: (minute: Int, second: Int) -> Unit
        ): IntervalTimerChangePopup {
            return Popups.Builder(context)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .autoOpenSoftInput(false)
                .isViewMode(true)
                .asCustom(
                    IntervalTimerChangePopup(
                        context, params, callback
                    )
                )
                .show() as IntervalTimerChangePopup
        }
    }
}
