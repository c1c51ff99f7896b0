/*
 * Displays an on/off switch for a device setting and keeps it in step with a Bluetooth device over
 * one of two vendor protocols. The protocol is chosen from the device's pid and vid through
 * ModelTypeResolver: 1 selects the RCSP custom-command path and 2 selects the LorvevelSDK path.
 * When the view is attached it reads the device's current state and mirrors it into the switch
 * without triggering a write. After that, each user toggle sends the new state to the device and
 * restyles the card straight away. Device info must be set before attachment, because the state is
 * read only in onAttachedToWindow.
 */
package com.evsaza.jlab.widget.autosensors

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import cn.zennelia.base.base.BaseActivity
import com.lorvevel.sdk.LorvevelSDK
import com.lorvevel.sdk.api.control.LorvevelDeviceListener
import com.lorvevel.sdk.api.message.LorvevelBaseMsg
import com.lorvevel.sdk.api.utils.LorvevelStatusCode
import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.base.CommandBase
import com.jieli.bluetooth.bean.command.custom.CustomCmd
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
import com.jieli.bluetooth.utils.CommandBuilder
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetLightSensationViewBinding
import com.realsil.sdk.bbpro.control2.ModelTypeResolver
import kotlinx.coroutines.launch

/**
 * A LinearLayoutCompat that inflates its own layout. It is normally built through create so that
 * device info is already set when it is attached.
 */
class AutoSensorsViewJL constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs) {
    val binding: WidgetLightSensationViewBinding
    /**
     * Set through setDeviceInfo. While it is null, toggles only restyle the view and attachment
     * skips the state read.
     */
    private var deviceInfo: DeviceInfo? = null

    /**
     * A single instance is kept so setIsCheckOnlyUI can detach it and then reattach the same
     * listener.
     */
    private val checkedChangeListener =
        CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            deviceInfo?.let { info ->
                when (ModelTypeResolver.resolveDeviceType(info.pid, info.vid)) {
                    // Any resolver result other than 1 or 2 sends nothing, but the style below
                    // still follows the switch.
                    1 -> {
                        setLightEnableCmd4Jieli(isChecked)
                    }

                    2 -> {
                        setLightEnableCmd4Lorvevel(isChecked)
                    }
                }
            }
            // The style follows the user's choice at once, without waiting for the device's reply.
            setStyleByDeviceRealEnableStatus(isChecked)
        }

    init {
        // Passing attachToRoot true puts the inflated layout under this view, and the returned
        // root is this view, which the binding is then built from.
        val root = LayoutInflater.from(context).inflate(
            R.layout.widget_light_sensation_view, this, true
        )
        binding = WidgetLightSensationViewBinding.bind(root)
    }

    /**
     * An enabled state gets full alpha and the normal background. A disabled state gets 0.7 alpha
     * and the disabled background.
     */
    private fun setStyleByDeviceRealEnableStatus(enable: Boolean) {
        if (enable) {
            binding.lightButton.alpha = 1.0F
            binding.contentLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)
        } else {
            binding.lightButton.alpha = 0.7F
            binding.contentLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_disable)
        }
    }

    fun setDeviceInfo(deviceInfo: DeviceInfo?) {
        this.deviceInfo = deviceInfo
    }

    /**
     * Called from onAttachedToWindow, so toggles made before attachment are not sent to the
     * device.
     */
    private fun bindListener() {
        binding.enableSwitch.setOnCheckedChangeListener(checkedChangeListener)
    }

    private fun setLightEnableCmd4Jieli(bLightEnable: Boolean) {
        // If no remote device can be resolved from deviceInfo, nothing is sent.
        val device = com.realsil.sdk.bbpro.fc.JieliHelper.getRemoteDevice(this.deviceInfo) ?: return
        // The third payload byte carries the requested state: 0x01 for on and 0x00 for off.
        val lightIsEnableCMD = CommandBuilder.buildCustomCmd(
            byteArrayOf(0x02, 0x08, if (bLightEnable) 0x01 else 0x00)
        )
        RCSPController.getInstance()
            .sendRcspCommand(device, lightIsEnableCMD, object : RcspCommandCallback {
                override fun onCommandResponse(
                    device: BluetoothDevice, cmd: CommandBase<*, *>
                ) {
                    LogUtils.v("getLightIsEnableCMD onCommandResponse:" + cmd.status)
                    // A non-zero status is wrapped in a BaseError and passed to onErrCode, which
                    // only logs it. The switch is not rolled back.
                    if (cmd.status != 0) {
                        val error = BaseError(
                            12296,
                            "Device response an bad status : ${cmd.status}"
                        )
                        error.opCode = 255
                        this.onErrCode(device, error)
                        return
                    }
                    LogUtils.v("setLightEnableCmd success")
                }

                override fun onErrCode(device: BluetoothDevice, error: BaseError) {
                    LogUtils.v("undoChanges error:" + error.message)
                }
            })
    }

    private fun setLightEnableCmd4Lorvevel(bLightEnable: Boolean) {
        LorvevelSDK.getInst().lorvevelDeviceControl.setAutoPlayPauseStatus(
            bLightEnable,
            object : LorvevelDeviceListener {
                override fun onChanged(
                    lorvevelStatusCode: LorvevelStatusCode?,
                    lorvevelBaseMsg: LorvevelBaseMsg?
                ) {
                    LogUtils.v("onChanged:$lorvevelStatusCode")
                    // On success the message content is cast to Boolean and logged. The UI is not
                    // changed here.
                    if (lorvevelStatusCode == LorvevelStatusCode.STATUS_SUCCESS) {
                        val b = lorvevelBaseMsg?.msgContent as Boolean
                        LogUtils.v("更新开光状态为:$b")
                    }
                }

                override fun onRead(
                    lorvevelStatusCode: LorvevelStatusCode?,
                    lorvevelBaseMsg: LorvevelBaseMsg?
                ) {
                }
            })
    }

    /**
     * The listener is bound first, and the card starts with the disabled background until a read
     * result arrives.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindListener()
        binding.contentLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_disable)

        // With no device info, the card stays in the disabled style and no read is sent.
        if (deviceInfo == null) return
        when (ModelTypeResolver.resolveDeviceType(deviceInfo?.pid, deviceInfo?.vid)) {
            1 -> {
                getLightIsEnableCMD4Jieli()
            }

            2 -> {
                getLightIsEnableCMD4Lorvevel()
            }
        }
    }

    // Detaches the listener while updating so the change is not sent back to the device
    fun setIsCheckOnlyUI(b: Boolean) {
        binding.enableSwitch.setOnCheckedChangeListener(null)
        binding.enableSwitch.isChecked = b
        binding.enableSwitch.setOnCheckedChangeListener(checkedChangeListener)

    }

    /**
     * Only onRead is handled. onChanged is left empty for this read request.
     */
    private fun getLightIsEnableCMD4Lorvevel() {
        LorvevelSDK.getInst().lorvevelDeviceControl.getAutoPlayPauseStatus(
            object : LorvevelDeviceListener {
                override fun onRead(lorvevelStatusCode: LorvevelStatusCode?, lorvevelBaseMsg: LorvevelBaseMsg?) {
                    if (lorvevelStatusCode == LorvevelStatusCode.STATUS_SUCCESS) {
                        val isEnable = lorvevelBaseMsg?.msgContent as Boolean
                        LogUtils.v("是否已开启:" + isEnable)
                        // The UI update runs in the activity's lifecycleScope, which dispatches on
                        // the main thread. If the context is not a BaseActivity, the read result
                        // is dropped.
                        if (context is BaseActivity<*>) {
                            (context as BaseActivity<*>).lifecycleScope.launch {
                                setStyleByDeviceRealEnableStatus(isEnable)
                                // Goes through setIsCheckOnlyUI so that mirroring the device state
                                // does not send a write back.
                                setIsCheckOnlyUI(isEnable)
                            }
                        }
                    } else {
                        LogUtils.v("获取失败")
                    }
                }

                override fun onChanged(
                    lorvevelStatusCode: LorvevelStatusCode?,
                    lorvevelBaseMsg: LorvevelBaseMsg?
                ) {
                }
            })
    }

    private fun getLightIsEnableCMD4Jieli() {
        // Unlike the write path, the result here is not null-checked before it is sent.
        val device = com.realsil.sdk.bbpro.fc.JieliHelper.getRemoteDevice(deviceInfo)
        // This is a read request with a two-byte payload, so it carries no state byte.
        val lightIsEnableCMD = CommandBuilder.buildCustomCmd(byteArrayOf(0x01, 0x09))
        RCSPController.getInstance().sendRcspCommand(
            device, lightIsEnableCMD, object : RcspCommandCallback {
                override fun onCommandResponse(
                    device: BluetoothDevice, cmd: CommandBase<*, *>
                ) {
                    LogUtils.v("getLightIsEnableCMD onCommandResponse:" + cmd.status)
                    if (cmd.status != 0) {
                        val error = BaseError(
                            12296,
                            "Device response an bad status : ${cmd.status}"
                        )
                        error.opCode = 255
                        this.onErrCode(device, error)
                        return
                    }

                    LogUtils.v("getLightIsEnableCMD success")
                    // The response is assumed to be a CustomCmd. Its data bytes are copied into a
                    // list for the length check and for logging.
                    val responseByteList = (cmd as CustomCmd).response.data.toList()
                    LogUtils.v("getLightIsEnableCMD:responseByteList:$responseByteList")
                    // Only a three-byte reply is used, and its third byte holds the state. For
                    // example, a reply ending in 0x01 gives true, which restyles the card as
                    // enabled and checks the switch, while a reply ending in 0x00 gives false.
                    // Replies of any other length leave the view unchanged.
                    if (responseByteList.size == 3) {
                        setStyleByDeviceRealEnableStatus(responseByteList[2] == 0x01.toByte())
                        setIsCheckOnlyUI(responseByteList[2] == 0x01.toByte())
                    }
                }

                override fun onErrCode(device: BluetoothDevice, error: BaseError) {
                    LogUtils.v("undoChanges error:" + error.message)
                }
            })
    }

    companion object {
        /**
         * Sets device info before the view is returned, so the first attachment can read the
         * device state.
         */
        fun create(context: Context, device: DeviceInfo): AutoSensorsViewJL {
            return AutoSensorsViewJL(context).apply {
                this.setDeviceInfo(device)
            }
        }
    }
}
