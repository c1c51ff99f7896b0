/*
 * Shows and sets the hear-yourself switch and level of a BES headset. On attach it registers with
 * BesManager, wires the switch, the slider and the reset button, and calls sendCommandI with the
 * address. From then on, onModeChanged reports drive the switch and the slider. Every user change
 * goes through send with the switch state and the rounded slider level together.
 */
package com.evsaza.jlab.widget.hearyourself

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import com.google.android.material.button.MaterialButton
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetHearyourselfViewBinding
import com.evsaza.jlab.platform.bes.BesCallback
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.widget.BaseView
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.realsil.sdk.bbpro.listener.RangeChangeListener
import net.cachapa.expandablelayout.ExpandableLayout
import kotlin.math.roundToInt

/** Hear-yourself card of the BES headsets: on/off and the level, as the device keeps them. */
class HearYourselfView4Bes(context: Context, attrs: AttributeSet? = null) : BaseView(context, attrs) {
    private val binding = WidgetHearyourselfViewBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.widget_hearyourself_view, this, true)
    )
    /**
     * Set by create; while it is null, commands go out with a null address.
     */
    private var deviceInfo: DeviceInfo? = null

    companion object {
        fun create(context: Context, deviceInfo: DeviceInfo) =
            HearYourselfView4Bes(context).apply { this.deviceInfo = deviceInfo }
    }

    private val besCallback = object : BesCallback {
        // The mode is used directly as the slider value. Going through setFunctionEnable keeps the
        // switch from sending the reported state back to the device.
        override fun onModeChanged(mac: String?, enabled: Boolean, mode: Int) {
            setFunctionEnable(enabled)
            binding.rsbValue.setProgress(mode)
        }
    }

    /**
     * A flip sends the new state together with the current level, then updates the card's look.
     */
    private val checkedListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        send(isChecked, level())
        setFunctionEnable(isChecked)
    }

    /**
     * The slider holds a float, and rounding gives the whole level that is sent; for example, 79.6
     * becomes 80.
     */
    private fun level() = binding.rsbValue.leftSeekBar.progress.roundToInt()

    private fun send(enabled: Boolean, level: Int) = BesManager.sendCommandY0(deviceInfo?.edrAddress, enabled, level)

    /**
     * The listener is removed while isChecked is set, so a change made from code, such as a device
     * report, does not run checkedListener and send a command. It is put back afterwards for the
     * user's taps.
     */
    private fun setFunctionEnable(enabled: Boolean) {
        binding.mscEnable.setOnCheckedChangeListener(null)
        binding.mscEnable.isChecked = enabled
        binding.mscEnable.setOnCheckedChangeListener(checkedListener)
        binding.rsbValue.isEnabled = enabled
        binding.llExpand.alpha = if (enabled) 1f else 0.7f
        binding.llRoot.setBackgroundResource(
            if (enabled) R.drawable.control_button_bg_allr8_normal else R.drawable.control_button_bg_allr8_disable
        )
        if (enabled) adjustResetButtonHeight() else initResetButton()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BesManager.registerCallback(besCallback)
        binding.mscEnable.setOnCheckedChangeListener(checkedListener)
        binding.rsbValue.setOnRangeChangedListener(object : RangeChangeListener {
            // The level is sent only when the drag ends, not on each move, and it goes with the
            // switch's current state.
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) = send(binding.mscEnable.isChecked, level())
        })
        // Reset sends level 80 with the function on and moves the slider there. setProgress fires
        // only onRangeChanged, so this sends nothing a second time.
        binding.mbUndo.setOnClickListener {
            send(true, 80)
            binding.rsbValue.setProgress(80)
        }
        BesManager.sendCommandI(deviceInfo?.edrAddress)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BesManager.unregisterCallback(besCallback)
    }

    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout

    override fun getExpandButton(): View = binding.llExpand

    override fun getResetButton(): MaterialButton = binding.mbUndo
}
