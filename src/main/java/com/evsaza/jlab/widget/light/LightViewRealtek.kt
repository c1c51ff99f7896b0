/*
 * Shows the same switch row layout, but binds it to the ear detection state in BeeProManager's
 * vendor client. On attach the view registers mVendorModelCallback, clears
 * earDetectionStatusReported and requests the status. A device-info callback for address 55 marks
 * the status as reported and sets the switch and style on the UI thread. Taps call
 * toggleEarDetectionStatus instead of sending z, and the switch rolls back when the status is
 * unknown or the call returns a non-zero code. Detach unregisters the callback.
 */
package com.evsaza.jlab.widget.light

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.LogUtils
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetLightSensationViewBinding
import com.evsaza.jlab.platform.lorvevel.LifecycleUtils
import com.realsil.sdk.bbpro.BeeProManager
import com.realsil.sdk.bbpro.vendor.VendorModelCallback
import widgetext.setSwitchMinWidth

class LightViewRealtek constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs) {

    /**
     * Only checked for null; none of its fields are read.
     */
    private var device: DeviceInfo? = null
    /**
     * Stays false from attach until the first callback for address 55 arrives.
     */
    private var earDetectionStatusReported = false
    private var binding = WidgetLightSensationViewBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.widget_light_sensation_view, this, true)
    )

    fun setDevice(device: DeviceInfo?) {
        this.device = device
    }

    fun setupSwitch() {
        binding.enableSwitch.setSwitchMinWidth(context)
        binding.enableSwitch.setOnCheckedChangeListener(checkListener)
    }

    /**
     * This toggles the device's state rather than setting z. z only drives the style, which is
     * applied even when no device is set. With a device, a tap before the status reply is undone.
     */
    private fun onToggleEarDetection(context: Context, button: CompoundButton, z: Boolean) {
        // For example, if a device is set, no status has arrived yet and the user checks the
        // switch (z true), setIsCheckOnlyUI(false) unchecks it again and no toggle is sent.
        if (device != null && !earDetectionStatusReported) {
            setIsCheckOnlyUI(!z)
            return
        }
        if (device != null) {
            val vendor = BeeProManager.getInstance(context).vendorClient
            // The call flips the device's current state, so the switch matches the device only if
            // it matched the last reported state.
            val result = vendor.toggleEarDetectionStatus()
            LogUtils.v("toggleEarDetectionStatus:$result")
            val code = result.code
            // For example, code 1 with z true unchecks the switch and restores the disabled style.
            if (code != 0) {
                setIsCheckOnlyUI(!z)
                return
            }
        }
        // Reached when no device is set or the toggle returned code 0.
        setStyleByDeviceRealEnableStatus(z)
    }

    private fun setStyleByDeviceRealEnableStatus(enable: Boolean) {
        if (!enable) {
            binding.lightButton.alpha = 0.7f
            binding.contentLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_disable)
        } else {
            binding.lightButton.alpha = 1.0f
            binding.contentLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)
        }
    }

    private val checkListener = CompoundButton.OnCheckedChangeListener { button, z ->
        onToggleEarDetection(context, button, z)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setupSwitch()
        // The callback is registered before the request, so the reply is delivered to it.
        BeeProManager.getInstance(context).vendorClient.registerCallback(mVendorModelCallback)
        binding.contentLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_disable)
        // Cleared on each attach, so a report from an earlier attach cannot unlock toggling.
        earDetectionStatusReported = false
        //手动获取一下
        BeeProManager.getInstance(context).vendorClient.getEarDetectionStatus()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BeeProManager.getInstance(context).vendorClient.unregisterCallback(mVendorModelCallback)
    }

    /**
     * Unlike the host-packet row, this also applies the style, and it is public.
     */
    fun setIsCheckOnlyUI(isCheck: Boolean) {
        setStyleByDeviceRealEnableStatus(isCheck)
        binding.enableSwitch.setOnCheckedChangeListener(null)
        binding.enableSwitch.isChecked = isCheck
        binding.enableSwitch.setOnCheckedChangeListener(checkListener)
    }

    /*****************************
     * define the callback functions
     *****************************/
    private val mVendorModelCallback = object : VendorModelCallback() {
        override fun onDeviceInfoChanged(
            deviceAddress: Int,
            realtekDeviceInfo: com.realsil.sdk.bbpro.model.DeviceInfo
        ) {
            super.onDeviceInfoChanged(deviceAddress, realtekDeviceInfo)
            // Only address 55 is handled; every other address goes to super alone.
            when (deviceAddress) {
                // ear detection status changed
                55 -> {
                    LogUtils.v("onDeviceInfoChanged,isEarDetectionOn-->:${realtekDeviceInfo.isEarDetectionOn}")
                    // Both the flag and the view change on the UI thread, where checkListener also
                    // reads the flag.
                    LifecycleUtils.runOnUIThread {
                        earDetectionStatusReported = true
                        setIsCheckOnlyUI(realtekDeviceInfo.isEarDetectionOn)
                    }
                }
            }
        }

        // Only forwards to super; completion status is not used here.
        override fun onOperationComplete(deviceAddress: Int, status: Byte) {
            super.onOperationComplete(deviceAddress, status)
        }
    }

    companion object {

        /**
         * Builds the row and assigns the device before it is attached.
         */
        fun create(context: Context, device: DeviceInfo): LightViewRealtek {
            return LightViewRealtek(context).apply {
                setDevice(device)
            }
        }
    }

}
