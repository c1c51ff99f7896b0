/*
 * Shows a spatial audio switch for a device handled by BesManager, addressed by the device's
 * edrAddress. On attach it installs the switch listener, registers a BesCallback and asks for the
 * current status. Change events for other addresses are ignored, and matching ones update the
 * switch without triggering a send. User toggles update the screen at once and send the new state
 * after a 200 ms debounce. setDevice must be called before attach, since both the status request
 * and the event handler read mDevice.
 */
package com.evsaza.jlab.widget.spatialaudio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetSpatialAutioViewBinding
import com.evsaza.jlab.platform.bes.BesCallback
import com.evsaza.jlab.platform.bes.BesManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SpatialAudioViewBes @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null

) : LinearLayoutCompat(context, attrs) {
    /**
     * Lazy, but first used by the init block's styling call, so the layout is inflated during
     * construction.
     */
    private val binding: WidgetSpatialAutioViewBinding by lazy {
        WidgetSpatialAutioViewBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.widget_spatial_autio_view, this, true)
        )
    }
    /**
     * Lateinit: reading it before setDevice throws, which happens on attach or on the first change
     * event.
     */
    private lateinit var mDevice: DeviceInfo
    private var statusJob: Job? = null

    private val checkedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        onCheckedChanged(isChecked)
    }

    private val eventListener = object : BesCallback {
        override fun onSpatialAudioChanged(mac: String, status: Boolean) {
            // The comparison ignores case, so upper- and lower-case forms of the same address
            // match.
            if (!mac.equals(mDevice.edrAddress, ignoreCase = true)) return
            applyChecked(status)
        }
    }

    init {
        setStyleByDeviceRealEnableStatus(false)
    }

    /**
     * Muting the listener during setChecked keeps states reported by the device from being sent
     * back to it as set requests.
     */
    private fun applyChecked(b: Boolean) {

        binding.enableSwitch.setOnCheckedChangeListener(null)
        binding.enableSwitch.setChecked(b)
        binding.enableSwitch.setOnCheckedChangeListener(checkedChangeListener)
        setStyleByDeviceRealEnableStatus(b)

    }

    private fun bindListener() {

        binding.enableSwitch.setOnCheckedChangeListener(checkedChangeListener)

    }

    /**
     * Each toggle cancels the pending job, so only the last state within 200 ms is sent. Without a
     * lifecycle owner nothing is sent, but the switch still changes.
     */
    private fun onCheckedChanged(booleanValue: Boolean) {

        // Debounce quick toggles: only the last state within 200 ms is sent
        statusJob?.cancel()
        statusJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            delay(200)
            BesManager.setSpatialAudioEnabled(mDevice.edrAddress, booleanValue)
        }

        applyChecked(booleanValue)

    }

    private fun setStyleByDeviceRealEnableStatus(booleanValue: Boolean) {

        if (booleanValue) {
            binding.titleButton.setAlpha(1.0f)
            binding.container.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)
        } else {
            binding.titleButton.setAlpha(0.7f)
            binding.container.setBackgroundResource(R.drawable.control_button_bg_allr8_disable)
        }

    }

    fun setDevice(device: DeviceInfo) {

        this.mDevice = device

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindListener()
        BesManager.registerCallback(eventListener)
        BesManager.requestSpatialAudioStatus(mDevice.edrAddress)
    }

    /**
     * Removing the callback stops events from changing a view that has left the window, and
     * cancelling drops an unsent toggle.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        statusJob?.cancel()
        BesManager.unregisterCallback(eventListener)
    }

    companion object factory {
        /**
         * Builds the view in code with null attributes and sets the device whose address attach
         * will use.
         */
        fun create(context: Context, device: DeviceInfo) = SpatialAudioViewBes(context).apply {
            setDevice(device)
        }
    }
}
