/*
 * Shows two sliders for a connected Bluetooth device: how long it stays idle before powering off,
 * and the battery level below which its LEDs turn off. When the view is attached to a window it
 * sets up the sliders and sends two RCSP custom queries. Their replies fill the cached
 * powerOffTime, ledEnabled and batteryBelow and move the thumbs. When the user releases a thumb,
 * its position is mapped back to a value and compared with the cache, and only a changed value is
 * sent. The cache is updated before the reply arrives and rolled back if the command fails, while
 * the LED slider's enabled look follows the queried flag and LightingStatusEvent posts.
 */
package com.evsaza.jlab.widget

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.base.CommandBase
import com.jieli.bluetooth.bean.command.custom.CustomCmd
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jieli.bluetooth.utils.CommandBuilder
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetBatterySaverBinding
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.jieli.bluetooth.utils.CHexConver
import com.realsil.sdk.bbpro.listener.RangeChangeListener
import kotlin.math.roundToInt
import net.cachapa.expandablelayout.ExpandableLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Expandable panel built on BaseView; deviceInfo must be set before the view is attached, because
 * the device address is read at that point (see create).
 */
class BatterySaverView(context: Context, attrs: AttributeSet? = null) : BaseView(context, attrs) {
    /**
     * Source of the classic Bluetooth address used by every query and set command; it is read
     * again each time a command is built.
     */
    var deviceInfo: DeviceInfo? = null
    val binding: WidgetBatterySaverBinding

    /**
     * Cached idle power-off time as hour, minute, second. All zeros is what the slider's last tick
     * (the always-on label) sends, and what any unmatched time maps back to.
     */
    var powerOffTime = IntArray(3)
    /**
     * Cached LED threshold in percent, filled from the device reply; a local choice of 100 is
     * stored as 0.
     */
    var batteryBelow = 25
    /**
     * Device flag for low-battery LED control; while false the LED slider is drawn and set
     * disabled.
     */
    var ledEnabled = false

    /**
     * Hands BaseView the views it uses to expand and collapse the panel; this panel has no reset
     * button.
     */
    override fun getExpandButton(): View = binding.mbExpand

    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout

    override fun getResetButton(): MaterialButton? = null

    /**
     * Inflates the layout attached to this view, then binds it so binding is ready before any
     * other member uses it.
     */
    init {
        binding = WidgetBatterySaverBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.widget_battery_saver, this, true)
        )
    }

    /**
     * Configures both sliders and their release listeners; it runs on each attach, so labels and
     * listeners are set anew every time.
     */
    @SuppressLint("SetTextI18n")
    private fun initSeekBars() {
        binding.tvPowerOff.text =
            context.getString(R.string.power_off_after_idle_for) + ":"
        val powerOffTimeValue = arrayOf<CharSequence>(
            "5 min",
            "10",
            "20",
            "30",
            "60",
            context.getString(R.string.always_on)
        )
        // Range 0–120 with 5 steps gives six ticks 24 apart (0, 24, 48, 72, 96, 120), one per
        // label above; progressToPowerOffTime and powerOffTimeToProgress rely on this spacing.
        binding.rsbPowerOff.setRange(0f, 120f)
        binding.rsbPowerOff.tickMarkTextArray = powerOffTimeValue
        binding.rsbPowerOff.steps = 5

        binding.rsbPowerOff.setOnRangeChangedListener(object : RangeChangeListener {
            // Runs only when the finger lifts, so one command is sent per drag. A null view or
            // thumb yields a null progress, which maps to the first tick.
            override fun onStopTrackingTouch(view: RangeSeekBar?, isMin: Boolean) {
                val progress = view?.leftSeekBar?.getProgress()
                LogUtils.e("onStopTrackingTouch:$progress")
                val currentTime = progressToPowerOffTime(view?.leftSeekBar?.getProgress())
                // sendPowerOffParams updates the cache before the reply, so choosing the same tick
                // again while a request is pending is also skipped.
                if (powerOffTime.contentEquals(currentTime)) {
                    LogUtils.v("闲置关机时间没有改变，return")
                    return
                }
                sendPowerOffParams(currentTime[0], currentTime[1], currentTime[2])
            }
        })

        binding.tvLedTurnOff.text =
            context.getString(R.string.turn_off_leds_when_battery_is_below) + ":"
        val ledTurnOffValue =
            arrayOf<CharSequence>("10%", "25%", "50%", "75%", context.getString(R.string.always_on))
        // Range 0–100 with 4 steps puts ticks at 0, 25, 50, 75 and 100, the exact values
        // progressToBatteryPercent matches.
        binding.rsbLedTurnOff.setRange(0f, 100f)
        binding.rsbLedTurnOff.tickMarkTextArray = ledTurnOffValue
        binding.rsbLedTurnOff.steps = 4
        binding.rsbLedTurnOff.setOnRangeChangedListener(object : RangeChangeListener {
            override fun onStopTrackingTouch(view: RangeSeekBar?, isMin: Boolean) {
                val progress = view?.leftSeekBar?.getProgress()
                LogUtils.e("onStopTrackingTouch:$progress")
                val battery = progressToBatteryPercent(
                    view?.leftSeekBar?.getProgress() ?: 0f
                )
                // For the last tick this compares 100 against a cache that holds 0 after such a
                // send, so that choice is resent on every release.
                if (battery == batteryBelow) {
                    LogUtils.v("电量设定没有改变，return")
                    return
                }
                // Resends the enable flag as last reported together with the new threshold.
                sendLedOffParams(ledEnabled, battery)
            }
        })
    }

    /**
     * initSeekBars runs first so both sliders have their ranges and labels before any reply sets a
     * progress.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initSeekBars()
        getPowerOffParamsCMD()
        getLedOffParamsCMD()
    }

    /**
     * EventBus subscriber run on the main thread; it updates the flag and the slider's look but
     * sends nothing to the device.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandLightingStatusEvent(event: LightingStatusEvent) {
        ledEnabled = event.enable
        setLedProgressbarEnableUI(ledEnabled)
    }

    /**
     * Switches thumb drawable, progress color and enabled state. When enabling, a threshold of 0
     * relabels the last tick with the always-on text and 100 relabels it "Always Off"; other
     * thresholds leave the labels as they are.
     */
    private fun setLedProgressbarEnableUI(enableLed: Boolean) {
        if (enableLed) {
            binding.rsbLedTurnOff.apply {
                if (batteryBelow == 0) {
                    tickMarkTextArray[tickMarkTextArray.size - 1] =
                        context.getString(R.string.always_on)
                }
                if (batteryBelow == 100) {
                    tickMarkTextArray[tickMarkTextArray.size - 1] = "Always Off"
                }
            }

            binding.rsbLedTurnOff.leftSeekBar.setThumbDrawableId(R.drawable.seek_thumb_main)
            binding.rsbLedTurnOff.setProgressColor(
                ContextCompat.getColor(context, R.color.jlab_color_primary))
            binding.rsbLedTurnOff.setEnabled(true)
        } else {
            binding.rsbLedTurnOff.leftSeekBar.setThumbDrawableId(R.drawable.seek_thumb_main_disable)
            binding.rsbLedTurnOff.setProgressColor(
                context.getColor(R.color.seekbar_progress_color_disable))
            binding.rsbLedTurnOff.setEnabled(false)
        }
    }

    @Keep
    data class LightingStatusEvent(val enable: Boolean)


    /**
     * Queries the LED settings with the custom payload 0x01, 0x22 and applies the reply; it
     * returns without sending when no device is found for the address.
     */
    private fun getLedOffParamsCMD() {
        val device = BluetoothUtil.getRemoteDevice(deviceInfo?.edrAddress)
        if (null == device) return;
        val customCmd = CommandBuilder.buildCustomCmd(
            byteArrayOf(
                0x01,
                0x22
            )
        )
        RCSPController.getInstance()
            .sendRcspCommand(device, customCmd, object : RcspCommandCallback {
                override fun onCommandResponse(device: BluetoothDevice, base: CommandBase<*, *>?) {
                    // The reply is used only if the helper accepts it for 0x22 and 4; any other
                    // reply is ignored without logging.
                    if (com.realsil.sdk.bbpro.fc.JieliHelper.isCustomReply(
                            base,
                            0x22,
                            4
                        )
                    ) {
                        base as CustomCmd
                        val responseByteList = base.response.data.toList()
                        LogUtils.v(
                            "getLedOffParamsCMD success:responseByteList:$responseByteList,${
                                CHexConver.byte2HexStr(
                                    base.response.data
                                )
                            }"
                        )
                        val enable = responseByteList[2]
                        val battery = responseByteList[3]
                        LogUtils.v("低电量时的灯光亮度控制:使能：$enable，亮度:$battery")
                        // Byte 2 equal to 1 turns control on; byte 3 is read as a signed byte, so
                        // values above 127 would come out negative. Example: flag 1 with threshold
                        // 0 maps to progress 100 through batteryToLedProgress.
                        ledEnabled = responseByteList[2].toByte().toInt() == 1
                        batteryBelow = responseByteList[3].toByte().toInt()
                        LogUtils.v("当前灯光控制使能:$ledEnabled")
                        val progress = batteryToLedProgress(ledEnabled, batteryBelow)
                        binding.rsbLedTurnOff.setProgress(progress)
                        setLedProgressbarEnableUI(ledEnabled)
                    }
                }

                override fun onErrCode(device: BluetoothDevice, error: BaseError) {
                    LogUtils.v("getLedOffParamsCMD error:${error.getMessage()}")
                }
            })
    }

    /**
     * Queries the idle power-off time with payload 0x01, 0x1E; it returns without sending when no
     * device is found.
     */
    private fun getPowerOffParamsCMD() {
        val device = BluetoothUtil.getRemoteDevice(deviceInfo?.edrAddress)
        if (null == device) return;
        val customCmd = CommandBuilder.buildCustomCmd(
            byteArrayOf(
                0x01,
                0x1E
            )
        )
        RCSPController.getInstance()
            .sendRcspCommand(device, customCmd, object : RcspCommandCallback {
                override fun onCommandResponse(device: BluetoothDevice, base: CommandBase<*, *>?) {
                    // A null or non-zero-status reply becomes an error passed to onErrCode, which
                    // here only logs, so the cache and slider stay as they were.
                    if (base == null || base.getStatus() != 0) {
                        val error =
                            BaseError(12296, "Device response an bad status : ${base?.status}");
                        error.setOpCode(0xFF)
                        onErrCode(device, error)
                        return
                    }
                    base as CustomCmd
                    val responseByteList = base.response.data.toList()
                    LogUtils.v(
                        "getPowerOffParamsCMD success:responseByteList:$responseByteList,${
                            CHexConver.byte2HexStr(
                                base.response.data
                            )
                        }"
                    )
                    // The reply must be exactly 5 bytes with 0x1e at index 1; bytes 2 to 4 are
                    // hour, minute and second.
                    if (responseByteList.size != 5) return;
                    val opcode = responseByteList[1].toByte().toInt()
                    if (opcode == 0x1e) {
                        val hour = responseByteList[2].toByte()
                        val minute = responseByteList[3].toByte()
                        val second = responseByteList[4].toByte()
                        powerOffTime[0] = hour.toInt()
                        powerOffTime[1] = minute.toInt()
                        powerOffTime[2] = second.toInt()
                        LogUtils.v("时分秒:${hour.toInt()},${minute.toInt()},${second.toInt()}")
                        val progress = powerOffTimeToProgress(
                            hour.toInt(),
                            minute.toInt(),
                            second.toInt()
                        )
                        // Example: 0 h 20 min 0 s gives 120 × 2 / 5 = 48, the third tick.
                        binding.rsbPowerOff.setProgress(progress.toFloat())
                    }
                }

                override fun onErrCode(device: BluetoothDevice, error: BaseError) {
                    LogUtils.v("getPowerOffParamsCMD error:${error.getMessage()}")
                }
            })
    }

    /**
     * Maps a stored time to a tick position. Hour 1 or minute 60 is checked first, then minutes 5,
     * 10, 20 and 30, and anything else, including all zeros, goes to the last tick. With max 120
     * and 5 intervals: minute 30 gives 72, hour 1 gives 96, and 0:0:0 gives 120. It also sets the
     * slider to 0 before returning, so callers apply the result afterwards.
     */
    fun powerOffTimeToProgress(hour: Int, minute: Int, second: Int): Int {
        val maxProgress = binding.rsbPowerOff.maxProgress
        val maxIndex = binding.rsbPowerOff.tickMarkTextArray.size - 1
        binding.rsbPowerOff.setProgress(0f)
        when {
            hour == 1 || minute == 60 -> return (
                maxProgress * 4 / maxIndex
            ).roundToInt()

            minute == 5 -> return (
                maxProgress * 0 / maxIndex
            ).roundToInt()

            minute == 10 -> return (
                maxProgress * 1 / maxIndex
            ).roundToInt()

            minute == 20 -> return (
                maxProgress * 2 / maxIndex
            ).roundToInt()

            minute == 30 -> return (
                maxProgress * 3 / maxIndex
            ).roundToInt()

            else -> {
                //always on
                return (
                    maxProgress * 5 / maxIndex
                ).roundToInt()
            }
        }
    }

    /**
     * Maps a threshold to a progress using 25-wide ticks (100 / 4): 25 gives 25, 40 gives 50 and
     * 60 gives 75. With control on, 0 or 100 go to the end. With control off, 0 falls to the last
     * branch (100), and 100 takes the branch above 75 (100). Thresholds 76–99 return the raw
     * value, which lies between the last two ticks.
     */
    fun batteryToLedProgress(useLightingControl: Boolean, battery: Int): Float {
        val maxProgress = binding.rsbLedTurnOff.maxProgress
        val tickInterval = maxProgress.toFloat() / binding.rsbLedTurnOff.steps
        // 1. 使能且电量为 0 或 100 时为恒亮
        return when {
            useLightingControl && (battery == 0 || battery == 100) -> {
                maxProgress.toFloat()
            }
            // 2. 匹配 10%（>0 且 <=10）
            battery > 0 && battery <= 10 -> {
                (0 * tickInterval)
            }
            // 3. 匹配 25%（>10 且 <=25）
            battery > 10 && battery <= 25 -> {
                (1 * tickInterval)
            }
            // 4. 匹配 50%（>25 且 <=50）
            battery > 25 && battery <= 50 -> (2 * tickInterval)
            // 5. 匹配 75%（>50 且 <=75）
            battery > 50 && battery <= 75 -> {
                (3 * tickInterval)
            }

            battery > 75 -> {
                battery.toFloat()
            }

            // 6. 其他所有情况（不在范围内）统一归为恒亮
            else -> {
                maxProgress.toFloat()
            }
        }
    }

    /**
     * Only the exact positions 0, 25, 50 and 75 map to their labels. Every other value, including
     * 100 and any position between ticks, gives 100, which sendLedOffParams stores and sends as 0.
     */
    fun progressToBatteryPercent(progress: Float): Int {
        return when (progress.toInt()) {
            0 -> 10
            25 -> 25
            50 -> 50
            75 -> 75
            else -> 100
        }
    }

    /**
     * Divides the progress by the 24-wide tick interval and truncates the result to an index.
     * Example: 72 / 24 = 3 gives 30 minutes; 96 gives hour 1; 120 gives index 5 and all zeros; a
     * null progress takes index 0, which is 5 minutes.
     */
    fun progressToPowerOffTime(progress: Float?): IntArray {
        val maxProgress = binding.rsbPowerOff.maxProgress
        val maxIndex = binding.rsbPowerOff.tickMarkTextArray.size - 1
        val tickInterval = maxProgress.toFloat() / maxIndex
        val index = (progress?.div(tickInterval)) ?: 0
        var currentTime = IntArray(3) { 0 }
        LogUtils.e("tickInterval:$tickInterval,index:$index")
        when (index.toInt()) {
            0 -> currentTime[1] = 5;
            1 -> currentTime[1] = 10
            2 -> currentTime[1] = 20;
            3 -> currentTime[1] = 30
            4 -> currentTime[0] = 1
            else -> currentTime = IntArray(3) { 0 }
        }
        LogUtils.v("progress2PowerOffTime:${currentTime.toList()}")
        return currentTime
    }

    /**
     * Sends the flag and threshold as payload 0x04, 0x21, flag, threshold; the parameter shadows
     * the field, so the field is reached through this.
     */
    fun sendLedOffParams(enableLedAtLowBattery: Boolean, batteryBelow: Int) {
        LogUtils.v("setLedOffParamsCMD 使能:$enableLedAtLowBattery,batteryBelow: $batteryBelow")
        val device = BluetoothUtil.getRemoteDevice(deviceInfo?.edrAddress)
        if (null == device) return;
        // A threshold of 100 is sent to the device and cached as 0, so after an accepted local
        // change batteryBelow never holds 100. The LED listener compares its choice against this
        // cached value.
        val previousBatteryBelow = this.batteryBelow
        this.batteryBelow = if (batteryBelow == 100) {
            0
        } else {
            batteryBelow
        }
        val customCmd = CommandBuilder.buildCustomCmd(
            byteArrayOf(
                0x04,
                0x21,
                if (enableLedAtLowBattery) 1 else 0,
                this.batteryBelow.toByte()
            )
        )
        RCSPController.getInstance()
            .sendRcspCommand(device, customCmd, object : RcspCommandCallback {
                override fun onCommandResponse(device: BluetoothDevice, base: CommandBase<*, *>?) {
                    LogUtils.v("setLedOffParamsCMD onCommandResponse:${base?.getStatus()}")
                    // A bad status goes through onErrCode, so it triggers the same rollback as an
                    // error from the controller.
                    if (base == null || base.getStatus() != 0) {
                        val error =
                            BaseError(12296, "Device response an bad status : ${base?.status}");
                        error.setOpCode(0xFF)
                        onErrCode(device, error)
                        return
                    }
                    base as CustomCmd
                    val responseByteList = base.response.data.toList()
                    LogUtils.v(
                        "setLedOffParamsCMD success:responseByteList:$responseByteList,${
                            CHexConver.byte2HexStr(
                                base.response.data
                            )
                        }"
                    )
                }

                override fun onErrCode(device: BluetoothDevice, error: BaseError) {
                    LogUtils.v("setLedOffParamsCMD error:${error.getMessage()}")
                    // Restores the threshold cached before this send and moves the thumb back to
                    // match it.
                    this@BatterySaverView.batteryBelow = previousBatteryBelow
                    binding.rsbLedTurnOff.setProgress(
                        batteryToLedProgress(ledEnabled, previousBatteryBelow)
                    )
                }
            })
    }

    /**
     * Sends the time as payload 0x04, 0x1d followed by the hour, minute and second bytes; it
     * returns without changing the cache when no device is found.
     */
    fun sendPowerOffParams(hour: Int, minute: Int, second: Int) {
        LogUtils.v("setPowerOffParamsCMD 时分秒: $hour,$minute,$second")
        val device = BluetoothUtil.getRemoteDevice(deviceInfo?.edrAddress)
        if (null == device) return;
        // The cache is updated before the device replies, so the listener's unchanged check
        // compares with the last requested time until a failed reply restores the previous one.
        val previousTime = powerOffTime.copyOf()
        powerOffTime[0] = hour
        powerOffTime[1] = minute
        powerOffTime[2] = second
        val customCmd = CommandBuilder.buildCustomCmd(
            byteArrayOf(
                0x04,
                0x1d,
                hour.toByte(),
                minute.toByte(),
                second.toByte(),
            )
        )
        RCSPController.getInstance()
            .sendRcspCommand(device, customCmd, object : RcspCommandCallback {
                override fun onCommandResponse(device: BluetoothDevice, base: CommandBase<*, *>?) {
                    // A bad status goes through onErrCode, so it rolls back like an error from the
                    // controller.
                    if (base == null || base.getStatus() != 0) {
                        val error =
                            BaseError(12296, "Device response an bad status : ${base?.status}");
                        error.setOpCode(0xFF)
                        onErrCode(device, error)
                        return
                    }
                    base as CustomCmd
                    val responseByteList = base.response.data.toList()
                    LogUtils.v(
                        "setPowerOffParamsCMD success:responseByteList:$responseByteList,${
                            CHexConver.byte2HexStr(
                                base.response.data
                            )
                        }"
                    )
                    if (responseByteList.size != 5) return;
                    val opcode = responseByteList[1].toByte().toInt()
                }

                override fun onErrCode(device: BluetoothDevice, error: BaseError) {
                    LogUtils.v("setPowerOffParamsCMD error:${error.getMessage()}")
                    // Copies the saved time back into the array the listener compares against,
                    // then puts the thumb on the tick that this time maps to.
                    previousTime.copyInto(powerOffTime)
                    binding.rsbPowerOff.setProgress(
                        powerOffTimeToProgress(
                            previousTime[0],
                            previousTime[1],
                            previousTime[2]
                        ).toFloat()
                    )
                }
            })
    }

    companion object {
        /**
         * Sets deviceInfo before the view can be attached, which the queries in onAttachedToWindow
         * need.
         */
        fun create(context: Context, deviceInfo: DeviceInfo): BatterySaverView {
            return BatterySaverView(context).apply {
                this.deviceInfo = deviceInfo
            }
        }
    }
}
