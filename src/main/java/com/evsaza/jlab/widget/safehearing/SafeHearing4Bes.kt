/*
 * Shows and sets a headset's volume-limit level through BesManager. Attaching registers
 * besCallback, wires the slider, the three level icons and the help fade, then sends sendCommandZ
 * for the card's address; detaching unregisters the callback. A device report and a local pick
 * both end in showLevel, which keeps icons and slider in step; only local picks also send the
 * level.
 */
package com.evsaza.jlab.widget.safehearing

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.button.MaterialButton
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetSafeHearingOnViewBinding
import com.evsaza.jlab.platform.bes.BesCallback
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.widget.BaseView
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.realsil.sdk.bbpro.listener.RangeChangeListener
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * Safe-hearing card of the BES headsets, as [SafeHearing4BT] is for Bluetrum: the volume limit the
 * device keeps, 0 = no limit, 1 = 95 dB, 2 = 85 dB, on a slider at 100, 50 and 0.
 */
class SafeHearing4Bes(context: Context, attrs: AttributeSet? = null) : BaseView(context, attrs) {
    private val binding = WidgetSafeHearingOnViewBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.widget_safe_hearing_on_view, this, true)
    )
    /**
     * Set only by create(); when null, commands go out with a null address and no report ever
     * matches, since equals against null is false.
     */
    private var deviceInfo: DeviceInfo? = null

    companion object {
        fun create(context: Context, deviceInfo: DeviceInfo) =
            SafeHearing4Bes(context).apply { this.deviceInfo = deviceInfo }
    }

    private val besCallback = object : BesCallback {
        override fun onVolumeChanged(mac: String, volume: Int) {
            // Reports for other headsets are ignored; the address compare ignores case.
            if (mac.equals(deviceInfo?.edrAddress, ignoreCase = true)) showLevel(volume)
        }
    }

    private fun showLevel(level: Int) {
        // Only the icon of the given level stays at full alpha; the slider goes to 100 - level *
        // 50, so level 1 gives 50.
        binding.icon85.alpha = if (level == 2) 1f else 0.5f
        binding.icon95.alpha = if (level == 1) 1f else 0.5f
        binding.maxIcon.alpha = if (level == 0) 1f else 0.5f
        binding.valueSeekBar.setProgress(100 - level * 50)
    }

    private fun setLevel(level: Int) {
        BesManager.sendCommandT0(deviceInfo?.edrAddress, level)
        showLevel(level)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered before sendCommandZ below, so any onVolumeChanged that follows reaches this
        // card.
        BesManager.registerCallback(besCallback)
        binding.valueSeekBar.setOnRangeChangedListener(object : RangeChangeListener {
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                // Only the exact positions 0, 50 and 100 send a level; any other progress sends
                // nothing and leaves the slider where it stopped.
                when (binding.valueSeekBar.leftSeekBar.progress) {
                    0f -> setLevel(2)
                    50f -> setLevel(1)
                    100f -> setLevel(0)
                }
            }
        })
        binding.icon85.setOnClickListener { setLevel(2) }
        binding.icon95.setOnClickListener { setLevel(1) }
        binding.maxIcon.setOnClickListener { setLevel(0) }
        binding.expandableLayout.setOnExpansionUpdateListener { fraction, _ ->
            binding.helpIcon.alpha = fraction
            binding.helpIcon.visibility = if (fraction > 0f) View.VISIBLE else View.GONE
        }
        BesManager.sendCommandZ(deviceInfo?.edrAddress)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BesManager.unregisterCallback(besCallback)
    }

    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout

    override fun getExpandButton(): View = binding.expandButton

    override fun getResetButton(): MaterialButton? = null
}
