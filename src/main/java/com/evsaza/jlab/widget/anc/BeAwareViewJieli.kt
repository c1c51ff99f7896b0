/*
 * Shows and controls the noise-control modes of a Bluetooth headset reached through the RCSP
 * controller, with two switches that each enable a mode, two mode buttons and a gain seek bar.
 * Attaching to the window registers an event callback, wires the listeners and sends a custom
 * query. Its reply sets the switches and asks for all voice modes, whose list then asks for the
 * current mode, whose event redraws buttons and gain. User actions travel back out as a custom
 * enable command when a switch changes, or as setCurrentVoiceMode when a button is clicked or the
 * seek bar is released.
 */
package com.evsaza.jlab.widget.anc

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.gson.Gson
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.base.CommandBase
import com.jieli.bluetooth.bean.base.VoiceMode
import com.jieli.bluetooth.bean.command.custom.CustomCmd
import com.jieli.bluetooth.bean.parameter.CustomParam
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jieli.bluetooth.utils.CommandBuilder
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetBewareViewNewBinding
import com.evsaza.jlab.widget.BaseView
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import cn.zennelia.base.common.click
import com.realsil.sdk.bbpro.listener.RangeChangeListener
import com.realsil.sdk.bbpro.view2.ViewAnimationsKt
import java.util.LinkedHashMap
import kotlin.math.roundToInt
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * Compound view; everything depends on mDevice being initialized before it is attached, because
 * onAttachedToWindow skips all setup otherwise.
 */
class BeAwareViewJieli(
    context: Context,
    attributes: AttributeSet?
) : BaseView(context, attributes) {
    private lateinit var mDevice: DeviceInfo
    /**
     * Written only by onCurrentVoiceMode, so a button click does not change it until the device
     * reports the new mode back.
     */
    private var currentMode = 0 // 当前模式：0=OFF,1=Noise,2=Transparent
    /**
     * The three VoiceMode objects are filled by onVoiceModeList and stay null until that list
     * arrives; gain edits are written into them in place before being sent.
     */
    private var offMode: VoiceMode? = null
    private var noiseMode: VoiceMode? = null
    private var transparentMode: VoiceMode? = null

    private val binding = WidgetBewareViewNewBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.widget_beware_view_new, this, true)
    )

    /**
     * Receives device events for as long as the view is attached; it is added in
     * onAttachedToWindow and removed in onDetachedFromWindow.
     */
    private val rcspEventCallback = object : BTRcspEventCallback() {
        override fun onCurrentVoiceMode(device: BluetoothDevice?, mode: VoiceMode?) {
            super.onCurrentVoiceMode(device, mode)
            LogUtils.v("ANC onCurrentVoiceMode:${Gson().toJson(mode)}")
            // A null mode leaves currentMode and the UI unchanged.
            if (mode == null) return
            currentMode = mode.mode                    // 0 = OFF, 1 = Noise, 2 = Transparent
            updateButtonsForMode(currentMode)
            setGainUI(currentMode)
        }

        override fun onDeviceCommand(device: BluetoothDevice?, base: CommandBase<*, *>?) {
            super.onDeviceCommand(device, base)
            if (base == null) return
            // Only custom commands (id 255) are inspected, and their payload is just logged.
            when (base.id) {
                255 -> {
                    val customCmd = base as CustomCmd
                    val customParam = customCmd.param as CustomParam
                    val data = customParam.data
                    LogUtils.v("onDeviceCommand data:${data.toList()}")
                    val length = data.size
                }
            }
        }

        override fun onVoiceModeList(device: BluetoothDevice?, list: List<VoiceMode>?) {
            super.onVoiceModeList(device, list)
            LogUtils.v("ANC　onVoiceModeList:${Gson().toJson(list)}")
            list?.let {
                for (item in it) {
                    // Entries whose mode is not 0, 1 or 2 are ignored; a repeated mode overwrites
                    // the earlier object.
                    when(item.mode){
                        0 -> offMode = item
                        1 -> noiseMode = item
                        2 -> transparentMode = item
                    }
                }
            }
            // The current mode is requested only after the list is stored, so the resulting
            // onCurrentVoiceMode can find the matching VoiceMode for the gain UI.
            val bluetoothDevice = BluetoothUtil.getRemoteDevice(mDevice.edrAddress)
            bluetoothDevice?.let {
                RCSPController.getInstance().getCurrentVoiceMode(it,null)
            }
        }
    }

    /**
     * Logs the reply to the enable command; a null reply or non-zero status is wrapped in a
     * BaseError (code 12296, opCode 255) and passed to onErrCode, which only logs.
     */
    private class EnableModeCallback : RcspCommandCallback {
        override fun onCommandResponse(device: BluetoothDevice?, base: CommandBase<*, *>?) {
            LogUtils.v("enableModeCMD onCommandResponse:${base?.status.toString()}")
            if (base == null || base.status != 0) {
                val e = BaseError(12296,"Device response an bad status : ${base?.status}")
                e.opCode = 255
                onErrCode(device, e)
            }else{
                LogUtils.v("enableModeCMD success")
                val customCmd = base as CustomCmd
                val responseByteList = customCmd.response.data.toList()
                LogUtils.v("enableModeCMD:responseByteList:$responseByteList")
            }

        }

        override fun onErrCode(device: BluetoothDevice?, e: BaseError?) {
            LogUtils.e("enableModeCMD:onErrCode")
        }
    }

    /**
     * Only logs the outcome of setCurrentVoiceMode; the UI is updated from the device's later
     * onCurrentVoiceMode event, not here.
     */
    private class SetVoiceModeCallback : OnRcspActionCallback<Boolean> {
        override fun onSuccess(device: BluetoothDevice?, b: Boolean?) {
            LogUtils.v("setCurrentVoiceMode onSuccess:$b")
        }

        override fun onError(device: BluetoothDevice?, e: BaseError?) {
            LogUtils.v("setCurrentVoiceMode onError:$e")
        }
    }

    /**
     * Pairs each enable switch with its mode button; LinkedHashMap keeps the off pair first and
     * the beaware pair second when resetButtonStates iterates.
     */
    private var switchButtonMap = LinkedHashMap<SwitchMaterial, MaterialButton>()


    /**
     * Runs on every attach; re-putting the same switch keys keeps the map at two entries and
     * simply replaces the listeners.
     */
    private fun bindListeners() {
        switchButtonMap[binding.scBeawareOff] = binding.mbBeAwareOff
        switchButtonMap[binding.scBeaware] = binding.mbBeAware
        for ((switch, thisApply) in switchButtonMap) {
            switch.setOnCheckedChangeListener(checkedChangeListener)
            thisApply.click { v: View ->
                handleButtonClick(
                    switch,
                    thisApply,
                    thisApply,
                    v
                )
            }
        }
        binding.rsbValue.setOnRangeChangedListener(object : RangeChangeListener {
            override fun onStopTrackingTouch(rangeSeekBar: RangeSeekBar?, isFromUser: Boolean) {
                LogUtils.v("onStopTrackingTouch")

                // Progress is rounded to an Int, e.g. 1234.6 becomes 1235, and the same value is
                // written to both left and right gain.
                var pro = binding.rsbValue.leftSeekBar.getProgress().roundToInt();
                if (currentMode==0){
                    offMode?.let {
                        it.leftCurVal = pro
                        it.rightCurVal = pro
                        LogUtils.v("关闭ANC要设置的值是:$pro")
                    }
                }
                if (currentMode==1){
                    noiseMode?.let {
                        it.leftCurVal = pro
                        it.rightCurVal = pro
                        LogUtils.v("降噪模式要设置的值是:$pro")
                    }
                }
                if (currentMode==2){
                    transparentMode?.let {
                        it.leftCurVal = pro
                        it.rightCurVal = pro
                        LogUtils.v("通透模式要设置的值是:$pro")
                    }
                }
                // Sends the mode object that was just edited, so a release in mode 1 pushes
                // noiseMode with the new gain.
                setVoiceModeCMD(currentMode)
            }
        })
    }

    /**
     * Shared by both switches, which is why setSwitchCheckedSilently must detach it to change a
     * switch without sending a command.
     */
    private val checkedChangeListener =
        CompoundButton.OnCheckedChangeListener { button, isChecked ->
            for (key in switchButtonMap.keys) {
                val ids = key.id
                LogUtils.e("ids:$ids")
            }
            LogUtils.v("当前控制的Switch：" + (button as SwitchMaterial).id + ",isCheck:" + button.isChecked)
            // The lookup cannot miss, since this listener is installed only on the map's keys.
            val thisApply = switchButtonMap[button]
            val name = thisApply!!.id.also {
                thisApply.text.also { it2 -> LogUtils.v("更新目标按钮:$it, name:$it2，getModeByView:" + getModeByButtonId(thisApply.id) + ",当前模式是:" + currentMode) }
            }
            if (button.isChecked) {
                // 开关打开时，按当前模式更新对应按钮的状态
                if (getModeByButtonId(thisApply.id) == currentMode) {
                    setButtonChecked(thisApply)
                } else {
                    setButtonNormal(thisApply)
                }
            } else {
                // 开关关闭时，对应按钮置为 disable 状态
                setButtonDisable(switchButtonMap[button]!!)
            }
            // The command carries both switch states, not just the one that changed.
            sendEnableModeCmd() // 发送指令
        }

    /**
     * Three visual states: checked (1dp stroke, full opacity), normal (no stroke, 0.7 alpha,
     * disable_bg_color) and disabled (setButtonDisable, 0.38 alpha).
     */
    private fun setButtonChecked(button: MaterialButton) {
        button.strokeWidth = context.resources.getDimensionPixelSize(R.dimen.dp_1)
        button.alpha = 1.0f
        button.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.default_bg_color))
    }

    private fun setButtonNormal(button: MaterialButton) {
        button.alpha = 0.7f
        button.strokeWidth = 0
        button.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.disable_bg_color))
    }

    // 处理按钮点击事件
    private fun handleButtonClick(
        switchMaterial: SwitchMaterial,
        thisApply: MaterialButton,
        button: MaterialButton,
        v: View
    ) {
        // Clicks are ignored while the paired switch is off.
        if (!switchMaterial.isChecked) return
        resetButtonStates()
        setButtonChecked(thisApply)

        // 更新其他按钮状态
        updateButtonsForMode(getModeByButtonId(button.id))
        // The mode is sent before the gain UI is redrawn, and neither step assigns currentMode.
        setVoiceModeCMD(getModeByButtonId(button.id))
        setGainUI(getModeByButtonId(button.id))
    }

    /**
     * The parameter shadows the field, so the mode passed in decides the layout even before the
     * device confirms it.
     */
    private fun setGainUI(currentMode: Int) {
        LogUtils.v("setGain:$currentMode")
        when(currentMode){
            0->{//OFF
                // Mode 0 animates the seek bar to 0 while modes 1 and 2 animate it to 30dp;
                // nothing changes if the mode's VoiceMode is still null.
                ViewAnimationsKt.startZoomAnim(binding.rsbValue, 0, null)
            }
            1->{//Noise
                noiseMode?.let {
                    ViewAnimationsKt.startZoomAnim(binding.rsbValue, resources.getDimensionPixelSize(R.dimen.dp_30), null)
                    val maxVal = it.leftMax.toFloat()
                    // A non-positive leftMax falls back to 16384, e.g. leftMax 0 gives range
                    // 0..16384, leftMax 8000 gives 0..8000.
                    binding.rsbValue.setRange(0f, if (maxVal<=0) 16384f else maxVal);
                    binding.rsbValue.setProgress(it.leftCurVal.toFloat())
                }

            }
            2->{//Transparent
                transparentMode?.let {
                    ViewAnimationsKt.startZoomAnim(binding.rsbValue, resources.getDimensionPixelSize(R.dimen.dp_30), null)
                    val maxVal = it.leftMax.toFloat()
                    binding.rsbValue.setRange(0f, if (maxVal<=0) 16384f else maxVal);
                    binding.rsbValue.setProgress(it.leftCurVal.toFloat())
                }
            }
        }

    }

    private fun setVoiceModeCMD(mode: Int) {
        // Maps the mode number to the stored VoiceMode; any number other than 0, 1 or 2 yields
        // null.
        val thisMode: VoiceMode?  = when(mode){
            0 -> offMode
            1 -> noiseMode
            2 -> transparentMode
            else -> null
        }
        LogUtils.v("设置的VoiceMode:${Gson().toJson(thisMode)}")
        // If the address does not resolve to a device, nothing is sent.
        val bluetoothDevice = BluetoothUtil.getRemoteDevice(mDevice.edrAddress)
        bluetoothDevice?.let {
          RCSPController.getInstance().setCurrentVoiceMode(it, thisMode,SetVoiceModeCallback())
        }
    }

    private fun updateButtonsForMode(thisMode: Int) {
        // 先重置所有按钮状态
        resetButtonStates()

        // Mode 1 has no button here, so after the reset every button stays normal or disabled.
        when (thisMode) {
            0 -> { // ANC OFF
                if (binding.scBeawareOff.isChecked) {
                    setButtonChecked(binding.mbBeAwareOff)
                } else {
                    setButtonDisable(binding.mbBeAwareOff)
                }
            }
            1 -> { // Noise
            }
            2 -> { // Transparent
                if (binding.scBeaware.isChecked) {
                    setButtonChecked(binding.mbBeAware)
                } else {
                    setButtonDisable(binding.mbBeAware)
                }
            }
        }
    }

    /**
     * Used for device-driven updates so that reflecting the device's state does not send an enable
     * command back to it.
     */
    private fun setSwitchCheckedSilently(switch: SwitchMaterial, checked: Boolean) {
        switch.setOnCheckedChangeListener(null) // 取消监听
        switch.isChecked = checked // 设置状态
        switch.setOnCheckedChangeListener(checkedChangeListener) // 重新设置监听
    }
    /** 重置所有按钮状态 */
    private fun resetButtonStates() {
        // Buttons whose switch is on become normal, the rest disabled; callers then apply the
        // checked style on top.
        for ((switch, thisApply) in switchButtonMap) {
            if (switch.isChecked) {
                setButtonNormal(thisApply)
            } else {
                setButtonDisable(thisApply)
            }
        }
    }

    fun sendEnableModeCmd() {
        LogUtils.v("enableModeCMD==================================")
        // Returns quietly when the device address does not resolve.
        val device = BluetoothUtil.getRemoteDevice(mDevice.edrAddress)?: return
        // 两个开关状态：0=关闭，1=开启
        val offState = if (binding.scBeawareOff.isChecked) 1.toByte() else 0.toByte()
        val neState = if (binding.scBeaware.isChecked) 1.toByte() else 0.toByte()

        // 组装命令
        val cmdData = byteArrayOf(
            0x04.toByte(),
            0x17.toByte(),
            offState,
            neState,
            0x00
        )
        val cmd = CommandBuilder.buildCustomCmd(cmdData)

        RCSPController.getInstance().sendRcspCommand(device, cmd, EnableModeCallback())
    }

    /**
     * Queries the enable state of both switches; a successful reply also starts the voice-mode
     * chain through getAllVoiceModes.
     */
    fun queryAncEnableState(deviceInfo: DeviceInfo?) {
        deviceInfo ?: return
        val remoteDevice = BluetoothUtil.getRemoteDevice(deviceInfo.edrAddress)?: return
        val cmdData = byteArrayOf(
            0x01.toByte(),
            0x18.toByte()
        )
        val cmd = CommandBuilder.buildCustomCmd(cmdData)
        RCSPController.getInstance().sendRcspCommand(remoteDevice, cmd, object : RcspCommandCallback {
            override fun onCommandResponse(device: BluetoothDevice, base: CommandBase<*, *>) {
                LogUtils.v("getAncEnableCMD onCommandResponse:${base.status}")
                // A non-zero status is turned into a BaseError and routed to this callback's own
                // onErrCode, which only logs it.
                if (base.status != 0) {
                    val e = BaseError(12296,"Device response an bad status : ${base.status}")
                    e.opCode = 255
                    onErrCode(device, e)
                }else{
                    LogUtils.v("getAncEnableCMD success")
                    val customCmd = base as CustomCmd
                    val responseByteList = customCmd.response.data.toList()
                    LogUtils.v("getAncEnableCMD:responseByteList:$responseByteList")
                    // At least four bytes are needed; a shorter reply leaves the switches
                    // unchanged and no voice modes are requested.
                    if (responseByteList.size > 3) {
                        // Only the exact byte 0x01 counts as enabled, e.g. a reply whose bytes 2
                        // and 3 are 1 and 0 turns the off switch on and the beaware switch off.
                        val offEnabled = responseByteList[2] == 0x01.toByte()
                        val onEnabled = responseByteList[3] == 0x01.toByte()
                        setSwitchCheckedSilently(binding.scBeawareOff,offEnabled)
                        setSwitchCheckedSilently(binding.scBeaware,onEnabled)
                        RCSPController.getInstance().getAllVoiceModes(remoteDevice,null)
                    }
                }
            }

            override fun onErrCode(device: BluetoothDevice, e: BaseError) {
                LogUtils.v("getAncEnableCMD error:${e.message}")
            }
        })
    }

    /**
     * Only the two known buttons map to modes 0 and 2; any other id falls back to 0.
     */
    private fun getModeByButtonId(buttonId: Int): Int {
        return when (buttonId) {
            binding.mbBeAwareOff.id -> 0
            binding.mbBeAware.id -> 2
            else -> 0
        }
    }


    private fun setButtonDisable(button: MaterialButton){
        button.strokeWidth = 0
        button.alpha = 0.38f
        button.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.default_bg_color))
    }

    override fun getExpandButton(): View {
        return binding.mbExpand
    }

    /**
     * This widget provides no reset button to BaseView.
     */
    override fun getResetButton(): MaterialButton? {
        return  null
    }

    override fun getExpandableLayout(): ExpandableLayout {
        return binding.expandableLayout
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Without a device the view registers nothing and binds no listeners.
        if (!::mDevice.isInitialized) return
        RCSPController.getInstance().addBTRcspEventCallback(rcspEventCallback)
        bindListeners()
        val bluetoothDevice = BluetoothUtil.getRemoteDevice(mDevice.edrAddress)
        bluetoothDevice?:return
        // The query runs only when the stored address resolves to a remote device.
        queryAncEnableState(mDevice)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing the callback on detach stops device events from updating a view that is no
        // longer shown.
        RCSPController.getInstance().removeBTRcspEventCallback(rcspEventCallback)
    }

    companion object {
    }

}
