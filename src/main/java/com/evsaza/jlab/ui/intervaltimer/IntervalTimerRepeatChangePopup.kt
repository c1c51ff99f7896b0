/*
 * Lets the user pick a repeat count from 1 to 30 in a centered XPopup dialog. The picker starts at
 * the current count, and confirming passes the selected value to the callback and then dismisses.
 * The width rule and the show builder follow the same pattern as the minute and second dialog.
 */
package com.evsaza.jlab.ui.intervaltimer

import android.annotation.SuppressLint
import android.content.Context

import com.jlab.app.R
import com.lxj.xpopup.core.CenterPopupView
import com.evsaza.jlab.databinding.IntervalTimerRepeatChangePopupBinding
import com.lxj.xpopup.XPopup as Popups
import com.blankj.utilcode.util.ScreenUtils
import com.realsil.sdk.bbpro.view.ClickUtils

@SuppressLint("ViewConstructor")
class IntervalTimerRepeatChangePopup(
    context: Context,
    private val repeatCount: Int,
    private val callback: (repeatCount: Int) -> Unit
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.interval_timer_repeat_change_popup

    private val binding by lazy {
        IntervalTimerRepeatChangePopupBinding.bind(popupImplView)
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth() - context.resources.getDimensionPixelSize(R.dimen.dp_20) * 2
    }

    override fun onCreate() {
        super.onCreate()

        // 选中项显示为 "Nx"，其他项只显示数字
        binding.countPicker.setFormatter { i ->
            if (binding.countPicker.value == i) "${i}x" else "$i"
        }
        // The formatter set above compares each item with the picker's current value, so only the
        // selected number gets the "x" suffix.
        binding.countPicker.apply {
            minValue = 1
            maxValue = 30
            // repeatCount should lie between 1 and 30 to match the range set just above.
            value = repeatCount
            setOnValueChangedListener { _, _, _ ->
            }
        }
        ClickUtils.setDebouncedClickListener(binding.confirmButton, 200L) {
            // This local variable shadows the constructor's repeatCount. It reads the picker at
            // tap time, so the callback gets the user's choice rather than the initial value.
            val repeatCount = binding.countPicker.value
            callback(repeatCount)
            dismiss()
        }
    }

    companion object {
        fun show(
            context: Context,
            repeatCount: Int,
            callback: (repeatCount: Int) -> Unit
        ): IntervalTimerRepeatChangePopup {
            return Popups.Builder(context)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .autoOpenSoftInput(false)
                .isViewMode(true)
                .asCustom(
                    IntervalTimerRepeatChangePopup(
                        context, repeatCount, callback
                    )
                )
                .show() as IntervalTimerRepeatChangePopup
        }
    }
}
