/*
 * A card whose one button opens IntervalTimerSettingsActivity for the device given to
 * attachDevice; create() builds the card and attaches in one step, while the plain constructor
 * leaves the button without a listener until attachDevice is called.
 */
package com.evsaza.jlab.widget.timer

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetIntervalTimerBesBinding
import com.evsaza.jlab.ui.intervaltimer.IntervalTimerSettingsActivity
import com.realsil.sdk.bbpro.view.ClickUtils

/**
 * Card of the device-control screen that opens the interval timer settings for its device.
 */
class IntervalTimerView(context: Context) : FrameLayout(context) {
    private val binding = WidgetIntervalTimerBesBinding.inflate(LayoutInflater.from(context), this, true)

    fun attachDevice(device: DeviceInfo) {
        // Goes through ClickUtils' debounced listener, with 200L as its window.
        ClickUtils.setDebouncedClickListener(binding.intervalTimerButton, 200L) {
            IntervalTimerSettingsActivity.start(context, device)
        }
    }

    companion object FACTORY {
        fun create(context: Context, device: DeviceInfo): IntervalTimerView =
            IntervalTimerView(context).apply { attachDevice(device) }
    }
}
