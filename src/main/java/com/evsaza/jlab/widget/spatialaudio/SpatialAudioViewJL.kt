/*
 * A compound widget that shows a connected device's spatial audio on/off state and lets the user
 * change it, using RCSP custom commands. When the view is attached, it registers a device event
 * callback, shows the disabled look, and sends a query whose reply sets the switch. The device can
 * also push a status that updates the UI. A user toggle updates the UI at once and sends a set
 * command after 200 ms, and a newer toggle cancels a pending one. setDeviceInfo or create must run
 * before attach, because onAttachedToWindow reads mDevice.
 */
package com.evsaza.jlab.widget.spatialaudio

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.base.CommandBase
import com.jieli.bluetooth.bean.command.custom.CustomCmd
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jieli.bluetooth.utils.CommandBuilder
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetSpatialAutioViewBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SpatialAudioViewJL (context: Context, attrs: AttributeSet? = null) :
    LinearLayoutCompat(context, attrs)  {


    private val binding: WidgetSpatialAutioViewBinding =

        LayoutInflater.from(context).inflate(R.layout.widget_spatial_autio_view, this, true).let {

        WidgetSpatialAutioViewBinding.bind(it)

    }

    /**
     * Set through setDeviceInfo or create. Reading this lateinit property before it is set, as
     * onAttachedToWindow does, throws.
     */
    private lateinit var mDevice: DeviceInfo

    /**
     * Holds the pending delayed set command from the last toggle, which each new toggle cancels
     * and replaces.
     */
    private var enableJob: Job? = null

    /**
     * Registered only while the view is attached, and applies status changes pushed by the device
     * to the switch.
     */
    private val rcspEventCallback = object : BTRcspEventCallback() {

        override fun onDeviceCommand(device: BluetoothDevice?, command: CommandBase<*, *>?) {
            super.onDeviceCommand(device, command)
            if (command == null) return
            // 255: custom command pushed by the device
            if (command.id == 255) {
                val customerCmd = command as CustomCmd
                val data = customerCmd.param.data
                LogUtils.v("onDeviceCommand data:${data.toList()}")
                // Only a three-byte payload whose first two bytes are 2 and 4 counts as a status
                // push. For example, [2, 4, 1] turns the switch on and [2, 4, 0] turns it off,
                // while any other third byte changes nothing.
                if (data.size == 3 && data[0] == 2.toByte() && data[1] == 4.toByte()) {
                    val status = data[2].toInt()
                    when (status) {
                        0 -> {
                            setFunctionEnableUI(false)
                        }
                        1 -> {
                            setFunctionEnableUI(true)
                        }
                    }
                }
            }
        }
    }

    /**
     * setFunctionEnableUI detaches this listener while it sets the switch, so the listener reacts
     * only to user changes.
     */
    private val mOnCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        enableJob?.cancel()
        // If no lifecycle owner is found, no command is launched, but the UI below still changes.
        val owner = findViewTreeLifecycleOwner()
        // Debounce: only the last toggle within 200 ms is sent to the device
        enableJob = owner?.lifecycleScope?.launch {
            delay(200L)
            setSpatialAudioEnableCMD(isChecked)
        }
        // The UI follows the toggle before the device answers, and a failed send is only logged by
        // SetEnableCallback, with no change to the switch.
        setFunctionEnableUI(isChecked)
    }



    private fun setSpatialAudioEnableCMD(enable: Boolean) {
        LogUtils.v("Start setSpatialAudioEnableCMD: $enable")
        // Returns without sending if the EDR address gives no remote device.
        val device = BluetoothUtil.getRemoteDevice(mDevice.edrAddress)?:return
        // The third byte carries the requested state, 1 for on and 0 for off.
        val data = byteArrayOf(0x02, 0x0b, if (enable) 1 else 0)
        val cmd = CommandBuilder.buildCustomCmd(data)
        RCSPController.getInstance().sendRcspCommand(device, cmd, SetEnableCallback())
    }


    private fun setFunctionEnableUI(enable: Boolean) {
        // Removing the listener first keeps this programmatic change from sending a set command
        // back to the device whenever a push or query reply updates the switch.
        binding.enableSwitch.setOnCheckedChangeListener(null)
        binding.enableSwitch.isChecked = enable
        binding.enableSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener)

        // Enabled shows full opacity with the normal background, and disabled shows 0.7 opacity
        // with the disable background.
        if (enable) {
            binding.titleButton.alpha = 1f
            binding.container.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)
        } else {
            binding.titleButton.alpha = 0.7f
            binding.container.setBackgroundResource(R.drawable.control_button_bg_allr8_disable)
        }
    }


    /**
     * Handles set-command replies. A nonzero status is wrapped in a BaseError and passed to
     * onErrCode, which only logs it.
     */
    class SetEnableCallback : RcspCommandCallback {
        override fun onCommandResponse(device: BluetoothDevice, cmd: CommandBase<*, *>) {
            LogUtils.v("setSpatialAudioEnableCMD onCommandResponse:${cmd.status}")
            if (cmd.status != 0) {
                // 状态异常，表示与设备交互异常
                val error = BaseError(
                    12296,
                    "Device response an bad status : ${cmd.status}"
                )
                error.opCode = 255
                onErrCode(device, error)
                return
            } else {
                LogUtils.v("setSpatialAudioEnableCMD success")
            }

        }

        override fun onErrCode(device: BluetoothDevice, error: BaseError) {
            LogUtils.v("setSpatialAudioEnableCMD error:${error.message}")

        }
    }

    fun setDeviceInfo(deviceInfo: DeviceInfo) {
        this.mDevice = deviceInfo
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.container.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)
        // The callback is registered before the query, so pushes that arrive while waiting for the
        // reply are also applied.
        RCSPController.getInstance().addBTRcspEventCallback(rcspEventCallback)
        // The view shows the disabled state until the query reply or a device push says otherwise.
        setFunctionEnableUI(false)
        querySpatialAudioEnable(this.mDevice)
    }

    override fun onDetachedFromWindow() {
      super.onDetachedFromWindow()
        RCSPController.getInstance().removeBTRcspEventCallback(rcspEventCallback)
    }

    /**
     * Sends a two-byte query, and does nothing if the info is null or the address gives no device.
     * On status 0 the response is read as bytes.
     */
    fun querySpatialAudioEnable(deviceInfo: DeviceInfo?) {
        if (deviceInfo == null) return
        val device = BluetoothUtil.getRemoteDevice(deviceInfo.edrAddress)?:return
        val data = byteArrayOf(0x01, 0x0c)
        val customCmd = CommandBuilder.buildCustomCmd(data)
        RCSPController.getInstance().sendRcspCommand(device, customCmd, object : RcspCommandCallback {
            override fun onCommandResponse(device: BluetoothDevice, cmd: CommandBase<*, *>) {
                LogUtils.v("getSpatialAudioEnableCMD onCommandResponse:${cmd.status}")
                if (cmd.status != 0) {
                    // 状态异常，表示与设备交互异常
                    val error = BaseError(
                        12296,
                        "Device response an bad status : ${cmd.status}"
                    )
                    error.opCode = 255
                    onErrCode(device, error)
                    return
                } else {
                    LogUtils.v("getSpatialAudioEnableCMD success")
                    val customCmd = cmd as CustomCmd
                    val responseByteList = customCmd.response.data.toList()
                    LogUtils.v("getSpatialAudioEnableCMD:responseByteList:$responseByteList")

                    // A response of any other length leaves the UI unchanged.
                    if (responseByteList.size == 3) {
                        val enable = responseByteList[2]
                        // For example, a reply [x, y, 1] shows enabled, and a reply whose third
                        // byte is 0 or any other value shows disabled.
                        setFunctionEnableUI(enable == 1.toByte())
                    }
                }
            }

            override fun onErrCode(device: BluetoothDevice, error: BaseError) {
                LogUtils.v("getSpatialAudioEnableCMD error:${error.message}")
            }
        })
    }


    companion object {
        /**
         * Returns a view with its device already set, which meets the precondition of
         * onAttachedToWindow.
         */
        fun create(context: Context,  deviceInfo: DeviceInfo): SpatialAudioViewJL {

            val jlSpatialAudioView = SpatialAudioViewJL(context)
            jlSpatialAudioView.setDeviceInfo(deviceInfo)

            return jlSpatialAudioView
        }
    }


}
