/*
 * Shows and changes a connected device's idle power-off time through RCSP custom commands. When
 * the widget is attached, it sets up a five-tick seek bar and then asks the device for its current
 * time. The reply's hours, minutes and seconds are cached in powerOffParams and shown as a tick
 * position. When the user releases the bar, the position is mapped back to a time; if that time
 * differs from the cached one, it is cached and a set command is sent. deviceInfo has to be set
 * before attachment, as create does, because both commands look up the device from its address.
 */
package com.evsaza.jlab.widget.sleep

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.base.CommandBase
import com.jieli.bluetooth.bean.command.custom.CustomCmd
import com.jieli.bluetooth.bean.response.CustomResponse
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jieli.bluetooth.utils.CommandBuilder
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetSleepTimerBinding
import com.evsaza.jlab.widget.BaseView
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.realsil.sdk.bbpro.listener.RangeChangeListener
import kotlin.math.roundToInt
import net.cachapa.expandablelayout.ExpandableLayout

class SleepTimerJL(context: Context, attrs: AttributeSet? = null) : BaseView(context, attrs) {

    val binding: WidgetSleepTimerBinding =
        WidgetSleepTimerBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.widget_sleep_timer, this, true)
        )

    // 记录当前设备闲置关机的 时分秒 参数
    private val powerOffParams = intArrayOf(0, 0, 0)

    /**
     * This is read each time a command is built, so a later setDeviceInfo call affects the next
     * command rather than any earlier one.
     */
    private var deviceInfo: DeviceInfo? = null

    private fun getPowerOffParamsCMD() {
        // If no device is found for the address, the method returns without sending anything and
        // the bar keeps its setup position.
        val device = BluetoothUtil.getRemoteDevice(deviceInfo?.edrAddress) ?: return
        //第一个字节 opCode,第二个字节 cmd体 opCode:1 ,cmd:30
        val mCmd = CommandBuilder.buildCustomCmd(byteArrayOf(1, 30))
        RCSPController.getInstance().sendRcspCommand(device, mCmd,
            object : RcspCommandCallback {
                override fun onCommandResponse(device: BluetoothDevice, cmdBase: CommandBase<*, *>?) {
                    // A missing reply or a non-zero status is passed to onErrCode, which only logs
                    // it, so neither the cache nor the bar changes.
                    if (cmdBase == null || cmdBase.status != 0) {
                        val error = BaseError(12296, "Device response an bad status : " + cmdBase?.status)
                        error.opCode = 255
                        onErrCode(device, error)
                        return
                    }
                    val customCmd = cmdBase as CustomCmd
                    val responseByteList = (customCmd.response as CustomResponse).data.toList()
                    val byteHexStr: String = ConvertUtils.bytes2HexString((customCmd.response as CustomResponse).data)
                    LogUtils.d("getPowerOffParamsCMD success:responseByteList:$responseByteList,$byteHexStr")
                    // Only a five-byte reply whose second byte echoes the query code 0x1E (30) is
                    // decoded; any other shape is ignored. For example, a reply ending 0x1E, 0,
                    // 20, 0 caches 0, 20, 0 and moves the bar to 50.
                    if (responseByteList.size == 5 && responseByteList[1] == 0x1E.toByte()) {
                        // 时分秒 分别为 第3,4,5 位
                        val hh  = responseByteList[2] //小时
                        val mm = responseByteList[3] //分钟
                        val ss = responseByteList[4] //秒
                        powerOffParams[0] = hh.toInt()
                        powerOffParams[1] = mm.toInt()
                        powerOffParams[2] = ss.toInt()
                        LogUtils.d("时分秒:$hh,$mm,$ss")
                        binding.powerOffSeekBar.progress = progressForTime(
                            hh.toInt() ,
                            mm.toInt() ,
                            ss.toInt() ).toFloat()

                    }
                }

                override fun onErrCode(device: BluetoothDevice, error: BaseError) {
                    LogUtils.d("getPowerOffParamsCMD error:" + error.message)
                }
            }
        )
    }

    @SuppressLint("SetTextI18n")
    private fun setupSeekBar() {
        //设置RangeSeekBar的刻度文字
        val tick_texts = arrayOf<CharSequence>("1 ${context.getString(R.string.hour)}", "2", "3", "4", "5")
        // Both mapping functions recompute the tick interval from this range and the tick count:
        // 100 / (5 - 1) = 25, giving positions 0, 25, 50, 75 and 100.
        binding.powerOffSeekBar.setRange(0f, 100f)   //设置seekBar范围 0% - 100%
        binding.powerOffSeekBar.tickMarkTextArray = tick_texts   //设置底部说明文本
        binding.powerOffSeekBar.setSteps(tick_texts.size - 1) //seekBar分为四份,每份 25

        //监听seekBar变化
        binding.powerOffSeekBar.setOnRangeChangedListener(object : RangeChangeListener {
            // 停止拖动时下发新的闲置关机时间
            override fun onStopTrackingTouch(seekBar: RangeSeekBar?, isLeft: Boolean) {
                LogUtils.e("onStopTrackingTouch:" + seekBar?.leftSeekBar?.progress)
                var params = paramsFromProgress(seekBar?.leftSeekBar?.progress)
                // This avoids sending a set command when the released position maps to the time
                // already cached. For example, releasing at 50 while 0, 20, 0 is cached sends
                // nothing.
                if (powerOffParams.contentEquals(params)) {
                    LogUtils.d("闲置关机时间没有改变，return")
                    return
                } else {
                    sendPowerOffCommand(params[0], params[1], params[2])
                }
            }

        })
    }

    /**
     * Maps a device time to a tick position. The checks run in order, so hh == 1 wins over any
     * minutes: 1:05:00 gives 100, 0:30:00 gives 75 and 0:05:00 gives 0.
     */
    private fun progressForTime(hh: Int, mm: Int, ss: Int): Int {
        val maxProgress = binding.powerOffSeekBar.maxProgress
        val count = binding.powerOffSeekBar.tickMarkTextArray.size
        val interval = maxProgress / (count - 1)
        // As a side effect this resets the bar to 0 before the result is returned; the caller then
        // sets the bar to the returned position.
        binding.powerOffSeekBar.progress = 0f
        // 1小时
        if (hh == 1 || mm == 60) {
            return (interval * 4).roundToInt()
        }

        // 5分钟
        if (mm == 5) {
            return (interval * 0).roundToInt()
        }

        // 10分钟
        if (mm == 10) {
            return (interval * 1).roundToInt()
        }

        // 20分钟
        if (mm == 20) {
            return (interval * 2).roundToInt()
        }

        // 30分钟
        if (mm == 30) {
            return (interval * 3).roundToInt()
        }

        // Any time other than the five listed is held at the bar's maximum, i.e. 100 with range 0–100.
        return (interval * 5).coerceAtMost(maxProgress).roundToInt()
    }

    /**
     * Does the reverse of progressForTime: progress is divided by the interval and truncated to
     * pick a time. For example, 60 / 25 = 2.4 gives index 2 and 0:20:00, while null progress gives
     * index 0 and 0:05:00. Only one field of the result is set; the other two stay 0.
     */
    private fun paramsFromProgress(progress: Float?): IntArray {
        var params = intArrayOf(0, 0, 0)
        // 计算当前进度在哪个区间
        val count = binding.powerOffSeekBar.tickMarkTextArray.size
        val interval = binding.powerOffSeekBar.maxProgress / (count - 1)
        val index: Number = progress?.div(interval) ?: 0
        LogUtils.e("tickInterval:$interval,index:$index")
        // 区间映射
        when (index.toInt()) {
            4 -> params[0] = 1
            3 -> params[1] = 30
            2 -> params[1] = 20
            1 -> params[1] = 10
            0 -> params[1] = 5
        }
        LogUtils.d("progress2PowerOffTime:${params.contentToString()}")
        return params
    }

    /**
     * The new time is cached before the command is sent, and only when a device is found, so later
     * releases compare against it whatever the device replies.
     */
    private fun sendPowerOffCommand(hh: Int, mm: Int, ss: Int) {
        LogUtils.d("setPowerOffParamsCMD 时分秒: $hh,$mm,$ss" )
        val device = BluetoothUtil.getRemoteDevice(deviceInfo?.edrAddress) ?: return
        powerOffParams[0] = hh
        powerOffParams[1] = mm
        powerOffParams[2] = ss
        //第一个字节 opCode,第二个字节 cmd体 opCode:4 ,cmd:29
        val mCmd =
            CommandBuilder.buildCustomCmd(byteArrayOf(0x04, 0x1D, hh.toByte(), mm.toByte(), ss.toByte()))
        RCSPController.getInstance().sendRcspCommand(device, mCmd, PowerOffSetCallback())
    }

    /**
     * This is a nested class, not an inner one, so it cannot reach the widget. Success and failure
     * are only logged, and the cached time is not changed by the reply.
     */
    class PowerOffSetCallback : RcspCommandCallback {
        override fun onCommandResponse(device: BluetoothDevice, cmdBase: CommandBase<*, *>?) {
            // This uses the same status check as the query: a null reply or a non-zero status is
            // reported through onErrCode with opCode 255.
            if (cmdBase == null || cmdBase.status != 0) {
                val error = BaseError(12296, "Device response an bad status : " + cmdBase?.status)
                error.opCode = 255
                onErrCode(device, error)
                return
            }
            val customCmd = cmdBase as CustomCmd
            val responseByteList = (customCmd.response as CustomResponse).data.toList()
            val byteHexStr: String = ConvertUtils.bytes2HexString((customCmd.response as CustomResponse).data)
            LogUtils.d("setPowerOffParamsCMD success:responseByteList:$responseByteList,$byteHexStr")
            if (responseByteList.size == 5) {
                val hh = responseByteList[1]
            }
        }

        override fun onErrCode(device: BluetoothDevice, error: BaseError) {
            LogUtils.d("setPowerOffParamsCMD error:" + error.message)
        }
    }

    override fun getExpandButton(): View {
        return binding.expandButton
    }

    /**
     * No reset button is supplied to BaseView.
     */
    override fun getResetButton(): MaterialButton? {
        return null
    }

    override fun getExpandableLayout(): ExpandableLayout {
        return binding.expandableLayout
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The order matters: setupSeekBar sets the tick texts whose count both mapping functions
        // divide by, so it must run before the query whose reply calls progressForTime.
        setupSeekBar()
        getPowerOffParamsCMD()
    }

    fun setDeviceInfo(deviceInfo: DeviceInfo?){
        this.deviceInfo = deviceInfo
    }

    companion object {

        /**
         * deviceInfo is set right after construction, so it is in place before the view is
         * attached and the query is sent.
         */
        fun create(
            context: Context,
            device: DeviceInfo
        ): SleepTimerJL {
            val feature = SleepTimerJL(context)
            feature.setDeviceInfo(device)
            return feature
        }
    }

}
