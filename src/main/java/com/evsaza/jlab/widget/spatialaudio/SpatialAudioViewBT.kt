/*
 * Shows a switch that mirrors a headset's spatial audio state and lets the user change it through
 * the Bluetrum device communication manager. On attach it registers an info callback and a
 * notification callback for command 41, installs the switch listener and sends a read request.
 * Replies and unsolicited notifications both go through applyChecked, which updates the switch
 * with its listener detached. User toggles update the screen at once and send the set request
 * after a 200 ms debounce on the view tree's lifecycle scope. On detach both callbacks are
 * unregistered and any pending send is cancelled.
 */
package com.evsaza.jlab.widget.spatialaudio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.blankj.utilcode.util.LogUtils
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetSpatialAutioViewBinding
import com.evsaza.jlab.platform.bluetrum.BluetrumManager
import com.evsaza.jlab.platform.bluetrum.sdk.DeviceCommManager
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler.BooleanPayloadHandler
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.request.BooleanRequest
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.request.DeviceInfoRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SpatialAudioViewBT @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null

) : LinearLayoutCompat(context, attrs) {

    /**
     * Inflates the layout into this view during construction, so the binding is ready before any
     * callback or lifecycle method touches it.
     */
    private val binding: WidgetSpatialAutioViewBinding =
        WidgetSpatialAutioViewBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.widget_spatial_autio_view, this, true)
        )
    private lateinit var device: DeviceInfo
    private var statusJob: Job? = null
    /**
     * Receives the reply to the read request sent on attach; a null payload shows as off because
     * of the == true check.
     */
    private val deviceInfoCallback = object : DeviceCommManager.DeviceInfoCallback<Boolean> {
        override fun onReceiveInfo(b: Boolean?) {
            LogUtils.e("得到空间音频开关:${b}}")
            applyChecked(b == true)
        }
    }
    /**
     * Handles states the device pushes under the same command without being asked, and treats them
     * exactly like a reply.
     */
    private val notificationCallback = object : DeviceCommManager.NotificationCallback<Boolean> {
        override fun onReceiveNotification(b: Boolean?) {
            LogUtils.e("得到空间音频开关:${b}}")
            applyChecked(b == true)
        }
    }
    private val checkedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        onCheckedChanged(isChecked)
    }

    private fun getSpatialAudioStatusCMD() {

        // Command 41 reads the spatial audio switch state
        BluetrumManager.deviceCommManager?.sendRequest(
            DeviceInfoRequest(41.toByte()),
            null
        )

    }

    /**
     * Removing the listener before setChecked keeps this programmatic change from reaching
     * onCheckedChanged, which would schedule a set request and echo the device's own state back to
     * it. The listener is reattached afterwards, and the styling follows the value.
     */
    private fun applyChecked(b: Boolean) {

        binding.enableSwitch.setOnCheckedChangeListener(null)
        binding.enableSwitch.setChecked(b)
        binding.enableSwitch.setOnCheckedChangeListener(checkedChangeListener)
        setStyleByDeviceRealEnableStatus(b)

    }

    private fun bindListener() {

        // Starts in the dimmed style until the device reports its real state.
        setStyleByDeviceRealEnableStatus(false)
        binding.enableSwitch.setOnCheckedChangeListener(checkedChangeListener)

    }

    /**
     * Runs only for user toggles, because applyChecked mutes the listener. Each toggle cancels the
     * previous job, so on, off, on within 200 ms sends a single request with true. With no
     * lifecycle owner no job starts and nothing is sent, though the switch still changes.
     */
    private fun onCheckedChanged(booleanValue: Boolean) {

        // Debounce quick toggles: only the last state within 200 ms is sent
        statusJob?.cancel()
        statusJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            delay(200)
            setSpatialAudioStatusCMD(booleanValue)
        }

        // Restyles the container immediately, before the device confirms the change.
        applyChecked(booleanValue)

    }

    /**
     * The outcome is only logged by SetStatusCallback; the switch is not reverted on timeout.
     */
    private fun setSpatialAudioStatusCMD(booleanValue: Boolean) {

        // Command 66 sets the spatial audio switch state
        BluetrumManager.deviceCommManager?.sendRequest(
            SpatialAudioRequest(
                66.toByte(),
                booleanValue
            ), SetStatusCallback()
        )

    }

    private fun setStyleByDeviceRealEnableStatus(booleanValue: Boolean) {

        // True gives full opacity and the normal background; false dims the title to 70% and uses
        // the disabled background.
        if (booleanValue) {
            binding.titleButton.setAlpha(1.0f)
            binding.container.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)
        } else {
            binding.titleButton.setAlpha(0.7f)
            binding.container.setBackgroundResource(R.drawable.control_button_bg_allr8_disable)
        }

    }

    fun setDevice(device: DeviceInfo) {

        this.device = device

    }

    /**
     * Both callbacks are registered before the read request goes out, so the reply has a handler
     * when it arrives; command 41 payloads are parsed by BooleanPayloadHandler.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BluetrumManager.deviceCommManager?.registerDeviceInfoCallback(
            41.toByte(),
            BooleanPayloadHandler::class.java,
            deviceInfoCallback
        )
        BluetrumManager.deviceCommManager?.registerNotificationCallback(
            41.toByte(),
            BooleanPayloadHandler::class.java,
            notificationCallback
        )
        bindListener()
        getSpatialAudioStatusCMD()
    }

    /**
     * Cancelling statusJob drops a toggle still waiting out its delay, so no set request is sent
     * after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BluetrumManager.deviceCommManager?.unregisterDeviceInfoCallback(41.toByte())
        BluetrumManager.deviceCommManager?.unregisterNotificationCallback(41.toByte())
        statusJob?.cancel()
    }

    companion object Factory {
        /**
         * Builds the view in code with null attributes and stores the device.
         */
        fun create(context: Context, device: DeviceInfo) = SpatialAudioViewBT(context).apply {
            setDevice(device)
        }
    }

    /**
     * Passes the command and value straight to BooleanRequest without adding anything.
     */
    internal class SpatialAudioRequest(private val cmd: Byte, private val value: Boolean) :
        BooleanRequest(cmd, value)


    /**
     * Only logs completions and timeouts of set requests.
     */
    internal class SetStatusCallback : DeviceCommManager.RequestCallback {
        override fun onComplete(request: Request, result: Any?) {
            LogUtils.d(
                "setSpatialAudioStatusCMD request:${request.command},${
                    request.payload.contentToString()
                },result:${
                    result
                }"
            )
        }

        override fun onTimeout(request: Request) {
            LogUtils.d("setSpatialAudioStatusCMD onTimeout:${request.command}")
        }

    }
}
