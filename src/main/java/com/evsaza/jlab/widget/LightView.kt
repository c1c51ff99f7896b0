/*
 * A card view with one switch that reads and writes an on/off setting on the connected device
 * through one of two vendor SDKs, chosen from the DeviceInfo pid and vid. When the view is
 * attached, it shows the disabled style and asks the device for the real state. The reply restyles
 * the card and sets the switch without firing its listener. A user toggle goes through
 * checkedListener, which sends the matching set command and restyles the card at once.
 */
package com.evsaza.jlab.widget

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
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.realsil.sdk.bbpro.control2.ModelTypeResolver
import com.realsil.sdk.bbpro.fc.JieliHelper
import kotlinx.coroutines.launch
import widgetext.setSwitchMinWidth

class LightView(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayoutCompat(context, attrs) {

    val binding: WidgetLightSensationViewBinding =
        WidgetLightSensationViewBinding.bind(
            LayoutInflater.from(context)
                .inflate(R.layout.widget_light_sensation_view, this, true),
        )

    /**
     * Read by checkedListener and onAttachedToWindow to pick the SDK. While it is null, no query
     * or set command is sent.
     */
    private var deviceInfo: DeviceInfo? = null

    /**
     * Runs on every user toggle. If there is no DeviceInfo, or the type is neither 1 nor 2,
     * nothing is sent, but the card is still restyled.
     */
    private val checkedListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        deviceInfo?.let {
            // 1: 杰理, 2: Lorvevel
            when (ModelTypeResolver.resolveDeviceType(it.pid, it.vid)) {
                1 -> {
                    setLightEnableCmd4Jieli(isChecked)
                }

                2 -> {
                    setLightEnableCmd4Lorvevel(isChecked)
                }
            }
        }
        // The style follows the requested value straight away and is never reverted, since both
        // set callbacks only log the device's answer.
        setStyleByDeviceRealEnableStatus(isChecked)
    }

    fun setDeviceInfo(deviceInfo: DeviceInfo?) {
        this.deviceInfo = deviceInfo
    }

    fun initSwitch() {
        binding.enableSwitch.setSwitchMinWidth(context)
        binding.enableSwitch.setOnCheckedChangeListener(checkedListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initSwitch()
        // The card looks disabled until a query reply arrives. A failed query, or a reply that
        // cannot be used, leaves it in this style.
        binding.backgroundLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_disable)
        val info = deviceInfo ?: return
        // 1: 杰理, 2: Lorvevel
        when (ModelTypeResolver.resolveDeviceType(info.pid, info.vid)) {
            1 -> {
                getLightIsEnableCMD4Jieli()
            }

            2 -> {
                getLightIsEnableCMD4Lorvevel()
            }
        }
    }

    /**
     * 设置样式
     */
    private fun setStyleByDeviceRealEnableStatus(enable: Boolean) {
        if (enable) {
            binding.contentLayout.alpha = 1f
            binding.backgroundLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)
        } else {
            binding.contentLayout.alpha = 0.7f
            binding.backgroundLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_disable)
        }
    }

    /**
     * Airoha查询开关状态
     */
    private fun getLightIsEnableCMD4Lorvevel() {
        // The answer arrives in onRead. onChanged stays empty because this call only reads.
        LorvevelSDK.getInst().lorvevelDeviceControl.getAutoPlayPauseStatus(object : LorvevelDeviceListener {
            override fun onChanged(code: LorvevelStatusCode?, msg: LorvevelBaseMsg?) {
            }

            override fun onRead(code: LorvevelStatusCode?, msg: LorvevelBaseMsg?) {
                if (code === LorvevelStatusCode.STATUS_SUCCESS) {
                    val status = msg?.msgContent as Boolean
                    LogUtils.v("是否已开启:$status")
                    val activity = context
                    if (activity is BaseActivity<*>) {
                        // lifecycleScope runs the update on the main thread. When the context is
                        // not a BaseActivity, the update is skipped and the card keeps its
                        // disabled style.
                        activity.lifecycleScope.launch {
                            //设置真实状态
                            setStyleByDeviceRealEnableStatus(status)
                            setIsCheckOnlyUI(status)
                        }
                    }
                } else {
                    LogUtils.v("获取失败")
                }
            }
        })
    }

    /**
     * 杰理查询开关状态
     */
    private fun getLightIsEnableCMD4Jieli() {
        // With no remote device found for the one in use, the method returns before sending
        // anything.
        val device = JieliHelper.getRemoteDevice(DeviceStore.getUsingDevice()) ?: return
        val cmdBase = CommandBuilder.buildCustomCmd(byteArrayOf(0x01, 0x09))
        RCSPController.getInstance().sendRcspCommand(
            device,
            cmdBase,
            object : RcspCommandCallback {
                override fun onCommandResponse(device: BluetoothDevice, commandBase: CommandBase<*, *>) {
                    LogUtils.v("getLightIsEnableCMD onCommandResponse:" + commandBase.status)
                    // A bad status is turned into a BaseError and passed to this object's
                    // onErrCode, which only logs it and leaves the view as it was.
                    if (commandBase.status != 0) {
                        val error = BaseError(
                            12296,
                            "Device response an bad status : " + commandBase.status,
                        )
                        error.opCode = 255
                        onErrCode(device, error)
                    } else {
                        LogUtils.v("getLightIsEnableCMD success")
                        val responseByteList = (commandBase as CustomCmd).response.data.toList()
                        LogUtils.v("getLightIsEnableCMD:responseByteList:$responseByteList")
                        //获取成功之后显示成真实开关状态
                        if (responseByteList.size == 3) {
                            setStyleByDeviceRealEnableStatus(responseByteList[2] == 0x01.toByte())
                            setIsCheckOnlyUI(responseByteList[2] == 0x01.toByte())
                        }
                    }
                }

                override fun onErrCode(device: BluetoothDevice, error: BaseError) {
                    LogUtils.v("undoChanges error:" + error.message)
                }
            },
        )
    }

    /**
     * 杰理设置开关状态
     */
    private fun setLightEnableCmd4Jieli(enable: Boolean) {
        val device = JieliHelper.getRemoteDevice(DeviceStore.getUsingDevice()) ?: return
        // The third byte carries the requested state, 0x01 for on and 0x00 for off. The first two
        // bytes are sent as they stand.
        val cmdBase =
            CommandBuilder.buildCustomCmd(byteArrayOf(
                0x02, 0x08, if (enable) 0x01 else 0x00,
            ))
        // JieliSetCallback only logs the reply, so the UI already updated by checkedListener is
        // kept whatever the device answers.
        RCSPController.getInstance().sendRcspCommand(device, cmdBase, JieliSetCallback())
    }

    /**
     * Airoha设置开关状态
     */
    private fun setLightEnableCmd4Lorvevel(enable: Boolean) {
        // LorvevelSetListener only logs the outcome, so the switch and style set by
        // checkedListener stay as they are.
        LorvevelSDK.getInst().lorvevelDeviceControl.setAutoPlayPauseStatus(enable, LorvevelSetListener())
    }

    /**
     * 只更新开关的显示状态,不触发监听
     */
    fun setIsCheckOnlyUI(isCheck: Boolean) {
        // Removing the listener during the change keeps a state read from the device from running
        // checkedListener and being sent back as a new set command.
        binding.enableSwitch.setOnCheckedChangeListener(null)
        binding.enableSwitch.isChecked = isCheck
        binding.enableSwitch.setOnCheckedChangeListener(checkedListener)
    }

    companion object {

        /**
         * Sets DeviceInfo before attachment, which onAttachedToWindow needs in order to query the
         * device.
         */
        fun newInstance(context: Context, device: DeviceInfo): LightView {
            return LightView(context).apply {
                setDeviceInfo(device)
            }
        }
    }

}
