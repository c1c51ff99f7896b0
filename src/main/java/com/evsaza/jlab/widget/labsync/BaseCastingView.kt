/*
 * Base for views that show a device and a looping signal icon. Subclasses supply signalImageView.
 * startAnim runs a main-thread coroutine that steps through signalIcons every 500 ms, and stopAnim
 * or detaching from the window cancels it.
 */
package com.evsaza.jlab.widget.labsync

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.widget.BaseView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class BaseCastingView constructor(context: Context, attrs: AttributeSet?) : BaseView(context, attrs) {
    abstract val signalImageView: ImageView?
    var mDevice: DeviceInfo? = null
    private var animJob: Job? = null
    /**
     * Slot 0 holds 0, which the loop treats as no image. A full cycle is therefore blank, 1, 2, 3,
     * and it takes 2 s.
     */
    private val signalIcons = arrayOf(
        0, R.drawable.ic_casting_signal_1, R.drawable.ic_casting_signal_2, R.drawable.ic_casting_signal_3
    )

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animJob?.cancel()
    }

    fun updateDevice(device: DeviceInfo?) {
        this.mDevice = device
    }

    fun bindDevice(info: DeviceInfo?) {
        updateDevice(info)
    }

    fun startAnim() {
        // Cancels any running loop first, so repeated calls never leave two coroutines writing to
        // the same ImageView.
        animJob?.cancel()
        animJob = CoroutineScope(Dispatchers.Main).launch {
            var index = 0
            while (isActive) {
                if (signalIcons[index] == 0) {
                    signalImageView?.setImageDrawable(null)
                } else {
                    signalImageView?.setImageResource(signalIcons[index])
                }
                // The modulo wraps the index back to the blank slot: after index 3 comes 0.
                index = (index + 1) % signalIcons.size
                delay(500)
            }
        }
    }

    fun stopAnim() {
        animJob?.cancel()
    }
}
