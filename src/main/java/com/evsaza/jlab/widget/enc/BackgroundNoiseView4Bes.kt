/*
 * Lets the user pick one of three background-noise levels on a BES headset, by tapping an icon or
 * leaving the slider on a stop, and shows the level the device reports. While attached, the view
 * is registered with BesManager. Both onCurrentWindMode reports and the user's own choices go
 * through showLevel, so the icons and the slider are redrawn from one level. setLevel sends the
 * choice before showing it.
 */
package com.evsaza.jlab.widget.enc

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetBackgroundNoiseViewBinding
import com.evsaza.jlab.platform.bes.BesCallback
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.realsil.sdk.bbpro.listener.RangeChangeListener

/**
 * Background-noise card of the BES headsets, as [com.evsaza.jlab.widget.BackgroundNoiseView] is for
 * Jieli: quiet (0), medium (1) or loud (2) surroundings, kept by the device, on a slider at 0, 50, 100.
 */
class BackgroundNoiseView4Bes(context: Context, attrs: AttributeSet? = null) : LinearLayoutCompat(context, attrs) {
    private val binding = WidgetBackgroundNoiseViewBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.widget_background_noise_view, this, true)
    )
    /**
     * Set by create; while it is null, commands go out with a null address.
     */
    private var deviceInfo: DeviceInfo? = null

    companion object {
        fun create(context: Context, deviceInfo: DeviceInfo) =
            BackgroundNoiseView4Bes(context).apply { this.deviceInfo = deviceInfo }
    }

    private val besCallback = object : BesCallback {
        override fun onCurrentWindMode(mac: String?, mode: Int) = showLevel(mode)
    }

    /**
     * The level 0-2 is both the icon index and a slider stop, so level 2 lights the third icon and
     * puts the thumb at 100. A level outside 0-2 dims all three icons. setProgress fires only
     * onRangeChanged, not onStopTrackingTouch, so showing a reported level sends no command back.
     */
    private fun showLevel(level: Int) {
        listOf(binding.icvQuiet, binding.icvMedium, binding.icvLoud).forEachIndexed { i, icon ->
            icon.alpha = if (i == level) 1f else 0.5f
        }
        binding.rsbValue.setProgress(level * 50)
    }

    /**
     * The level is shown at once, without waiting for the device; a later report from
     * onCurrentWindMode overwrites it.
     */
    private fun setLevel(level: Int) {
        BesManager.sendCommandB0(deviceInfo?.edrAddress, level)
        showLevel(level)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The callback is registered before the request at the end is sent, so a report that comes
        // after it reaches showLevel.
        BesManager.registerCallback(besCallback)
        binding.mbExpand.setOnClickListener {
            if (binding.expandableLayout.isExpanded) binding.expandableLayout.collapse() else binding.expandableLayout.expand()
        }
        binding.expandableLayout.setOnExpansionUpdateListener { fraction, _ ->
            binding.ivHelp.alpha = fraction
            binding.ivHelp.visibility = if (fraction > 0f) View.VISIBLE else View.GONE
        }
        binding.rsbValue.setOnRangeChangedListener(object : RangeChangeListener {
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                // Only an exact stop is sent. On release the slider snaps to a stop only when it
                // has steps and auto-bonding, so a thumb left at, say, 37 matches no case and
                // nothing is sent.
                when (binding.rsbValue.leftSeekBar.progress) {
                    0f -> setLevel(0)
                    50f -> setLevel(1)
                    100f -> setLevel(2)
                }
            }
        })
        binding.icvQuiet.setOnClickListener { setLevel(0) }
        binding.icvMedium.setOnClickListener { setLevel(1) }
        binding.icvLoud.setOnClickListener { setLevel(2) }
        BesManager.sendCommandX(deviceInfo?.edrAddress)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After this a detached card gets no more reports; onAttachedToWindow registers it again
        // and rewires every listener.
        BesManager.unregisterCallback(besCallback)
    }
}
