/*
 * Volume column that maps between a volume of 0..1 and a seek bar range of 0..100. setData scales
 * a value up to show it, and a user drag is scaled down before it is reported. Only one listener
 * is kept; setting another replaces it.
 */
package com.evsaza.jlab.ui.commonfeature.ambientsound

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.evsaza.jlab.databinding.AmbinetsoundChangeSeekbarBinding
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.realsil.sdk.bbpro.listener.RangeChangeListener

/**
 * One column of SoundVolumeChangePopup: the sound's icon over a vertical seek bar of the given
 * height; a drag by the user reports the new volume (0..1).
 */
@SuppressLint("ViewConstructor")
class SoundVolumeSeekBar(context: Context, seekBarHeight: Int) : FrameLayout(context) {
    interface OnValueChangedListener {
        fun onValueChanged(value: Float)
    }

    private val binding = AmbinetsoundChangeSeekbarBinding.inflate(LayoutInflater.from(context), this, true)
    private var listener: OnValueChangedListener? = null

    init {
        binding.seekbar.layoutParams.height = seekBarHeight
        binding.seekbar.setRange(0f, 100f)
        binding.seekbar.setOnRangeChangedListener(object : RangeChangeListener {
            override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                // Changes not made by the user, such as setProgress from setData, are dropped, so
                // showing a value does not echo it back. A drag to 40 reports 0.4.
                if (isFromUser) listener?.onValueChanged(leftValue / 100f)
            }
        })
    }

    fun setData(data: SoundData) {
        binding.ivSoundType.setImageResource(data.drawableId)
        binding.seekbar.setProgress(data.volume * 100f)
    }

    fun setOnValueChangedListener(listener: OnValueChangedListener) {
        this.listener = listener
    }
}
