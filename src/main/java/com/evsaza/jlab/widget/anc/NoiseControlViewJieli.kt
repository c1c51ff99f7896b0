/*
 * Compound view that shows three ANC modes (off, noise cancelling and be aware, which is mode 2 or
 * transparency), plus a seek bar for the selected mode's value. Each mode has a switch that
 * enables it and a button that selects it. On attach it registers an RCSP event callback, wires
 * the switches, and reads the enabled flags with custom command 0x01 0x18. That reply sets the
 * switches silently and requests all voice modes; onVoiceModeList caches them and requests the
 * current mode; onCurrentVoiceMode then updates the mode, the buttons and the seek bar. Toggling a
 * switch writes all three flags back. Clicking a button, or releasing the seek bar, sends
 * setCurrentVoiceMode with the cached VoiceMode.
 */
package com.evsaza.jlab.widget.anc

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.gson.Gson
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.base.CommandBase
import com.jieli.bluetooth.bean.base.VoiceMode
import com.jieli.bluetooth.bean.command.custom.CustomCmd
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jieli.bluetooth.utils.CommandBuilder
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetNoiseControlViewNewBinding
import com.evsaza.jlab.widget.BaseView
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import androidx.core.content.ContextCompat
import com.realsil.sdk.bbpro.view2.ViewAnimationsKt
import cn.zennelia.base.common.click
import kotlin.math.roundToInt
import net.cachapa.expandablelayout.ExpandableLayout

class NoiseControlViewJieli @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : BaseView(context, attrs) {

    private val binding: WidgetNoiseControlViewNewBinding

    /**
     * Must be set through setDevice or create before onAttachedToWindow runs, since that method
     * reads edrAddress from it.
     */
    private lateinit var mDevice: DeviceInfo

    /**
     * 当前选中的模式
     *
     */
    private var mode: Int = 0

    /**
     * 关闭模式的对象
     *
     */
    private var offVoiceMode: VoiceMode? = null

    /**
     * 降噪模式的对象
     *
     */
    private var noiseCancellingVoiceMode: VoiceMode? = null

    /**
     * 通透模式的对象
     *
     */
    private var transparencyVoiceMode: VoiceMode? = null

    /**
     * Inflates the layout attached to this view and binds to the inflated root, so the binding is
     * ready before any other method runs.
     */
    init {
        binding = WidgetNoiseControlViewNewBinding.bind(
            LayoutInflater.from(context).inflate(
                R.layout.widget_noise_control_view_new, this, true
            )
        )
    }

    override fun getExpandButton(): View {
        return binding.expandButton
    }

    override fun getExpandableLayout(): ExpandableLayout {
        return binding.expandableLayout
    }

    /**
     * This widget has no reset button.
     */
    override fun getResetButton(): MaterialButton? {
        return null
    }

    fun setDevice(device: DeviceInfo) {
        this.mDevice = device
    }

    /**
     * First gives every button its base style from its switch. Then the button for the given mode
     * is drawn as checked if its switch is on, or as disabled if it is off. Mode values outside
     * 0..2 leave only the base styles.
     */
    private fun updateModeButtons(mode: Int) {
        resetButtonStyles()
        when (mode) {
            0 -> {
                if (binding.offSwitch.isChecked) {
                    setButtonChecked(binding.ancOffButton)
                } else {
                    setButtonDisable(binding.ancOffButton)
                }
            }

            1 -> {
                if (binding.noiseCancellingSwitch.isChecked) {
                    setButtonChecked(binding.noiseCancellingButton)
                } else {
                    setButtonDisable(binding.noiseCancellingButton)
                }
            }

            2 -> {
                if (binding.beAwareSwitch.isChecked) {
                    setButtonChecked(binding.beAwareButton)
                } else {
                    setButtonDisable(binding.beAwareButton)
                }
            }
        }
    }

    /**
     * Detaching the listener first keeps a programmatic change from running checkedChangeListener,
     * which would restyle buttons and send the enable command back to the device.
     */
    private fun setSwitchCheckedSilently(
        mySwitchMaterial: SwitchMaterial, isChecked: Boolean
    ) {
        mySwitchMaterial.setOnCheckedChangeListener(null)
        mySwitchMaterial.isChecked = isChecked
        mySwitchMaterial.setOnCheckedChangeListener(checkedChangeListener)
    }

    /**
     * Returns without sending anything if the stored address does not resolve to a remote device.
     */
    private fun sendEnableModeCommand() {
        LogUtils.d("enableModeCMD==================================")
        val remoteDevice =
            BluetoothUtil.getRemoteDevice(mDevice.edrAddress) ?: return
        val highestBit =
            (if (binding.offSwitch.isChecked) 0x01 else 0x00).toByte()
        val middleBit =
            (if (binding.noiseCancellingSwitch.isChecked) 0x01 else 0x00).toByte()
        // The payload order is off, be aware, noise cancelling, which matches the reply positions
        // 2, 3 and 4 read in queryAncEnableState. For example, with off on, noise cancelling on
        // and be aware off, the payload is 04 17 01 00 01.
        val lowestBit =
            (if (binding.beAwareSwitch.isChecked) 0x01 else 0x00).toByte()
        // Custom command 0x04 0x17: enabled flags for off, be aware and noise cancelling
        val enableModeCustomCmd = CommandBuilder.buildCustomCmd(
            byteArrayOf(
                0x04,
                0x17,
                highestBit,
                lowestBit,
                middleBit
            )
        )
        // A fresh EnableModeCallback is used for each send; it only logs the reply.
        RCSPController.getInstance().sendRcspCommand(
            remoteDevice, enableModeCustomCmd, EnableModeCallback()
        )

    }

    /**
     * Registered in onAttachedToWindow and removed in onDetachedFromWindow, so device events only
     * reach an attached view.
     */
    private val rcspEventCallback = object : BTRcspEventCallback() {
        override fun onCurrentVoiceMode(device: BluetoothDevice?, voiceMode: VoiceMode?) {
            super.onCurrentVoiceMode(device, voiceMode)
            LogUtils.d("ANC onCurrentVoiceMode:${Gson().toJson(voiceMode)}")
            if (null == voiceMode) return
            // The mode is stored before the UI is updated, because later button clicks and seek
            // bar releases use this field to choose which cached VoiceMode to send.
            mode = voiceMode.mode
            updateModeButtons(voiceMode.mode)
            setGainUI(voiceMode.mode)
        }

        override fun onDeviceCommand(device: BluetoothDevice?, cmd: CommandBase<*, *>?) {
            super.onDeviceCommand(device, cmd)
            if (cmd == null) return
            // Only custom commands (id 255) are looked at; their parameter bytes are written to
            // the log.
            if (cmd.id == 255) {
                cmd as CustomCmd
                val data = cmd.param.data!!
                LogUtils.d("onDeviceCommand data:${data.toList()}")
                for (it in data.indices) {
                    val byte = data[it]
                    if (byte.toInt() == 1) {
                    }
                }
            }
        }

        // Caches the VoiceMode objects by mode number (0, 1, 2), ignores other numbers, and lets a
        // later list overwrite earlier entries. It then requests the current mode, so the caches
        // are filled before setGainUI reads them in onCurrentVoiceMode.
        override fun onVoiceModeList(device: BluetoothDevice?, modeList: List<VoiceMode>?) {
            super.onVoiceModeList(device, modeList)
            LogUtils.d("ANC　onVoiceModeList:${Gson().toJson(modeList)}")
            modeList?.forEach {
                if (it.mode == 0) {
                    offVoiceMode = it
                } else if (it.mode == 1) {
                    noiseCancellingVoiceMode = it
                } else if (it.mode == 2) {
                    transparencyVoiceMode = it
                }
            }
            val device = BluetoothUtil.getRemoteDevice(mDevice.edrAddress) ?: return
            RCSPController.getInstance().getCurrentVoiceMode(device, null)
        }
    }

    /**
     * Pairs each switch with its mode button; it is filled in bindSwitches and used by the shared
     * listener and by resetButtonStyles.
     */
    private val switchButtonMap = mutableMapOf<SwitchMaterial, MaterialButton>()

    /**
     * Shared by all three switches. When a switch turns on, its button becomes checked only if
     * that button's mode is the current one; otherwise it gets the normal style. When a switch
     * turns off, its button is disabled. Either way, the flags of all three switches are then sent
     * to the device.
     */
    private val checkedChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, _ ->
        for ((key) in switchButtonMap) {
            LogUtils.e("ids:${key.id}")
        }
        val curSwitch = buttonView as SwitchMaterial
        LogUtils.d("当前控制的Switch：${curSwitch.id},isCheck:${curSwitch.isChecked}")
        val curMaterialButton = switchButtonMap[curSwitch]!!
        LogUtils.d(
            "更新目标按钮:${curMaterialButton.id}, name:${curMaterialButton.text}" +
                "，getModeByView:${getModeByViewId(curMaterialButton.id)}," +
                "当前模式是:${mode}"
        )
        if (curSwitch.isChecked) {
            if (getModeByViewId(curMaterialButton.id) == mode) {
                setButtonChecked(curMaterialButton)
            } else {
                setButtonNormal(curMaterialButton)
            }
        } else {
            val materialButton = switchButtonMap[curSwitch]!!
            setButtonDisable(materialButton)
        }
        sendEnableModeCommand()
    }

    /**
     * Runs on every attach; put on the same switch keys replaces entries, so the map stays at
     * three pairs while the listeners are reassigned.
     */
    private fun bindSwitches() {
        switchButtonMap.put(binding.offSwitch, binding.ancOffButton)
        switchButtonMap.put(binding.beAwareSwitch, binding.beAwareButton)
        switchButtonMap.put(binding.noiseCancellingSwitch, binding.noiseCancellingButton)

        for ((key, value) in switchButtonMap) {
            key.setOnCheckedChangeListener(checkedChangeListener)
            // A click is ignored while the paired switch is off, so a disabled mode cannot be
            // selected. Otherwise it updates the mode and styles, sends the mode to the device,
            // and shows that mode's seek bar.
            value.click {
                if (key.isChecked) {
                    mode = getModeByViewId(value.id)
                    resetButtonStyles()
                    setButtonChecked(value)
                    updateModeButtons(getModeByViewId(value.id))
                    setVoiceModeCMD(getModeByViewId(value.id))
                    setGainUI(getModeByViewId(value.id))
                }
            }
        }

        binding.valueSeekBar.setOnRangeChangedListener(object : com.realsil.sdk.bbpro.listener.RangeChangeListener {
            // Touch released: store the seek bar value in the current mode and send it
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                LogUtils.d("onStopTrackingTouch")
                // The float progress is rounded to an int, so 2047.6 becomes 2048, and the same
                // value is written to both left and right. If the cached VoiceMode for the mode is
                // null, nothing is stored, but setVoiceModeCMD is still called.
                var value = binding.valueSeekBar.leftSeekBar.progress.roundToInt()
                if (mode == 0) {
                    offVoiceMode?.run {
                        leftCurVal = value
                        rightCurVal = value
                        LogUtils.d("关闭ANC要设置的值是:${value}")
                    }
                }
                if (mode == 1) {
                    noiseCancellingVoiceMode?.run {
                        leftCurVal = value
                        rightCurVal = value
                        LogUtils.d("降噪模式要设置的值是:${value}")
                    }
                }
                if (mode == 2) {
                    transparencyVoiceMode?.run {
                        leftCurVal = value
                        rightCurVal = value
                        LogUtils.d("通透模式要设置的值是:${value}")
                    }
                }
                setVoiceModeCMD(mode)
            }

        })

    }

    /**
     * The mapping must agree with the VoiceMode.mode numbers cached in onVoiceModeList: be aware
     * is 2 and noise cancelling is 1. An unknown id falls back to 0.
     */
    private fun getModeByViewId(id: Int): Int = when (id) {
        binding.ancOffButton.id -> 0
        binding.beAwareButton.id -> 2
        binding.noiseCancellingButton.id -> 1
        else -> 0
    }

    /**
     * The base style depends only on each switch: normal when it is on, disabled when it is off.
     */
    private fun resetButtonStyles() {
        for ((key, value) in switchButtonMap) {
            if (key.isChecked) setButtonNormal(value) else setButtonDisable(value)
        }
    }

    /**
     * Checked style: 1dp stroke, full opacity, default background tint.
     */
    private fun setButtonChecked(button: MaterialButton) {
        button.strokeWidth = resources.getDimensionPixelSize(R.dimen.dp_1)
        button.alpha = 1.0f
        button.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(context, R.color.default_bg_color)
        )
    }

    /**
     * Disabled style: no stroke and 0.38 alpha on the default background tint.
     */
    private fun setButtonDisable(button: MaterialButton) {
        button.strokeWidth = 0
        button.alpha = 0.38f
        button.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(context, R.color.default_bg_color)
        )
    }

    /**
     * Normal style: no stroke and 0.7 alpha on the disable_bg_color tint, which sets it apart from
     * the checked button.
     */
    private fun setButtonNormal(button: MaterialButton) {
        button.strokeWidth = 0
        button.alpha = 0.7f
        button.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(context, R.color.disable_bg_color)
        )
    }

    /**
     * Mode 0 zooms the seek bar to width 0. Modes 1 and 2 expand it to dp_30 and load that mode's
     * range and value, but only if its VoiceMode has been cached. Other modes change nothing.
     */
    private fun setGainUI(mode: Int) {
        LogUtils.d("setGain:$mode")
        val maxValue = 16 * 1024f
        when (mode) {
            0 -> {
                ViewAnimationsKt.startZoomAnim(binding.valueSeekBar, 0, null)
            }

            2 -> {
                transparencyVoiceMode?.let {
                    val seekBarWidth = resources.getDimensionPixelSize(R.dimen.dp_30)
                    ViewAnimationsKt.startZoomAnim(binding.valueSeekBar, seekBarWidth, null)
                    // A leftMax of 0 or less falls back to 16 * 1024, so the range becomes
                    // 0..16384. The same applies in the mode 1 branch below.
                    binding.valueSeekBar.setRange(0f, it.leftMax.toFloat().takeIf { it > 0 } ?: maxValue)
                    binding.valueSeekBar.setProgress(it.leftCurVal)
                }
            }

            1 -> {
                noiseCancellingVoiceMode?.let {
                    val seekBarWidth = resources.getDimensionPixelSize(R.dimen.dp_30)
                    ViewAnimationsKt.startZoomAnim(binding.valueSeekBar, seekBarWidth, null)
                    binding.valueSeekBar.setRange(0f, it.leftMax.toFloat().takeIf { it > 0 } ?: maxValue)
                    binding.valueSeekBar.setProgress(it.leftCurVal)
                }
            }
        }
    }

    /**
     * Sends the cached VoiceMode, including any leftCurVal and rightCurVal written by the seek
     * bar. A mode outside 0..2, or a mode not yet cached, yields null. The result reaches
     * SetVoiceModeCallback, which only logs it.
     */
    private fun setVoiceModeCMD(mode: Int) {
        val voiceModeInCache = when (mode) {
            0 -> {
                offVoiceMode
            }

            1 -> {
                noiseCancellingVoiceMode
            }

            2 -> {
                transparencyVoiceMode
            }

            else -> null
        }
        LogUtils.d("设置的VoiceMode:${Gson().toJson(voiceModeInCache)}")
        val remoteDevice =
            BluetoothUtil.getRemoteDevice(mDevice.edrAddress) ?: return
        RCSPController.getInstance().setCurrentVoiceMode(
            remoteDevice, voiceModeInCache, SetVoiceModeCallback()
        )
    }

    /**
     * The event callback is registered before the query starts so the later onVoiceModeList and
     * onCurrentVoiceMode replies are received. bindSwitches fills the map that the switch listener
     * needs. This method reads mDevice, so setDevice must already have been called.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        RCSPController.getInstance().addBTRcspEventCallback(rcspEventCallback)
        bindSwitches()
        val bluetoothDevice =
            BluetoothUtil.getRemoteDevice(mDevice.edrAddress) ?: return
        queryAncEnableState(mDevice)
    }

    /**
     * A null DeviceInfo or an unresolved address ends the query silently, and the switches keep
     * their layout defaults.
     */
    private fun queryAncEnableState(deviceInfo: DeviceInfo?) {
        deviceInfo ?: return
        val remoteDevice =
            BluetoothUtil.getRemoteDevice(deviceInfo.edrAddress) ?: return
        // Custom command 0x01 0x18: reads the enabled flags of the ANC modes
        val getAncEnableCMD = CommandBuilder.buildCustomCmd(byteArrayOf(0x01, 0x18))
        RCSPController.getInstance().sendRcspCommand(
            remoteDevice,
            getAncEnableCMD,
            object : RcspCommandCallback {
                override fun onCommandResponse(device: BluetoothDevice, cmd: CommandBase<*, *>) {
                    LogUtils.d("getAncEnableCMD onCommandResponse:${cmd.status}")
                    // A non-zero status is routed to onErrCode, which only logs it, and the chain
                    // stops there.
                    if (cmd.status != 0) {
                        val error = BaseError(
                            12296, "Device response an bad status : ${cmd.status}"
                        )
                        error.setOpCode(255)
                        onErrCode(device, error)
                        return
                    }
                    LogUtils.d("getAncEnableCMD success")
                    val responseByteArray = (cmd as CustomCmd).response.data
                    val responseByteList = responseByteArray.toList()
                    LogUtils.d("getAncEnableCMD:responseByteList:$responseByteList")
                    // Only a 5-byte reply is used. Bytes 2, 3 and 4 are read as the off, be aware
                    // and noise cancelling flags, in the order sendEnableModeCommand writes them.
                    // For example, [.., .., 1, 0, 1] turns on off and noise cancelling and turns
                    // off be aware. Any other length updates nothing and never requests the voice
                    // modes.
                    if ((responseByteList.size == 5)) {
                        val lowestBitAnc = responseByteList[2] == 0x01.toByte()
                        val highestBitAnc = responseByteList[3] == 0x01.toByte()

                        val middleBitAnc = responseByteList[4] == 0x01.toByte()
                        setSwitchCheckedSilently(binding.offSwitch, lowestBitAnc)
                        setSwitchCheckedSilently(binding.beAwareSwitch, highestBitAnc)
                        setSwitchCheckedSilently(binding.noiseCancellingSwitch, middleBitAnc)
                        // Continues the chain: the list arrives in onVoiceModeList, which then
                        // asks for the current mode.
                        RCSPController.getInstance().getAllVoiceModes(remoteDevice, null)
                    }
                }

                // Transport errors are only logged; the switches and cached modes stay as they
                // were.
                override fun onErrCode(device: BluetoothDevice, error: BaseError) {
                    LogUtils.d("getAncEnableCMD error:${error.message}")
                }

            },
        )
    }

    /**
     * Only the RCSP event callback is removed; the switch and button listeners stay on the views.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        RCSPController.getInstance().removeBTRcspEventCallback(rcspEventCallback)
    }

    companion object {
        /**
         * Sets the device right after construction, so the view is ready before it is attached.
         */
        fun create(context: Context, device: DeviceInfo): NoiseControlViewJieli {
            val noiseControlView = NoiseControlViewJieli(context)
            noiseControlView.setDevice(device)
            return noiseControlView
        }
    }
}
