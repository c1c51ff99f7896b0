package com.evsaza.jlab.platform.awha.ui.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import cn.zennelia.base.common.setNoRepeatClick
import com.blankj.utilcode.util.LogUtils
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetSoundModeView4AwhaBinding
import com.evsaza.jlab.platform.awha.sdk.AwhaCallback
import com.evsaza.jlab.platform.awha.sdk.bluetooth.AwhaBluetoothManager
import com.evsaza.jlab.platform.awha.sdk.enums.CommandType
import com.evsaza.jlab.platform.awha.sdk.model.Device
import com.evsaza.jlab.utils.AnalyticsTracker
import java.lang.ref.WeakReference

/**
 * Hearing/music mode toggle. Taps are debounced through ModeHandler for 300 ms before a command is
 * sent.
 */
class SoundModeViewAwha : LinearLayoutCompat {
    private var uiHandler: ModeHandler? = null
    private val binding: WidgetSoundModeView4AwhaBinding
    /**
     * Last mode that passed through the handler. setModeCMD sends nothing when asked for this same
     * value, so the initial 1 means a first request for 1 is not sent.
     */
    private var mode = 1
    /**
     * Added and removed by identity, so it must stay this one instance.
     */
    private val modeListener = object : AwhaCallback {}
    private lateinit var mDevice: DeviceInfo

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.widget_sound_mode_view_4_awha, this, true)
        binding = WidgetSoundModeView4AwhaBinding.bind(contentView)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Created on attach. postModeMessage before this does nothing because uiHandler is still
        // null.
        uiHandler = ModeHandler(this)
        AwhaBluetoothManager.instance.addCallback(modeListener)

        initButtons()
        getModeCMD()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AwhaBluetoothManager.instance.removeCallback(modeListener)
    }

    private fun initButtons() {
        binding.mbHearingMode.setNoRepeatClick {
            highlightHearing()
            // Hearing maps to mode 1 and music to mode 0, and the button is highlighted before the
            // device answers.
            postModeMessage(1)
            AnalyticsTracker.instance.report(context, "Music", mDevice)
        }
        binding.mbMusic.setNoRepeatClick {
            highlightMusic()
            postModeMessage(0)
            AnalyticsTracker.instance.report(context, "Movie", mDevice)
        }
    }
    
    fun highlightHearing() {
        binding.mbHearingMode.setBackgroundColor(ContextCompat.getColor(context, R.color.button_normal_color))
        binding.mbMusic.setBackgroundColor(ContextCompat.getColor(context, R.color.button_disable_color))
        binding.mbHearingMode.alpha = 1f
        binding.mbMusic.alpha = 0.65f
    }

    fun highlightMusic() {
        binding.mbMusic.setBackgroundColor(ContextCompat.getColor(context, R.color.button_normal_color))
        binding.mbMusic.alpha = 1f
        binding.mbHearingMode.setBackgroundColor(ContextCompat.getColor(context, R.color.button_disable_color))
        binding.mbHearingMode.alpha = 0.65f
    }

    /**
     * 设置模式信息
     */
    private fun setModeCMD(mode: Int) {
        LogUtils.d("当前模式是:${this.mode},要设置的是:$mode")
        if (this.mode == mode) {
            LogUtils.d("mode is no changed")
            return
        }
        // The mode goes in the last byte and toByte() keeps only its low 8 bits. For example, mode
        // 1 gives 80 C6 01 01.
        val cmd = byteArrayOf(0x80.toByte(), 0xC6.toByte(), 0x01, mode.toByte())

        AwhaBluetoothManager.instance.commandSender()
            .send(mDevice.edrAddress, cmd, CommandType.SET_HA_BT_MODE)
    }

    /**
     * 查询模式信息
     */
    private fun getModeCMD() {
        if (!::mDevice.isInitialized) return
        AwhaBluetoothManager.instance.sendCommand(Device(mDevice.deviceName, mDevice.edrAddress), CommandType.GET_HA_BT_MODE)
    }
    
    /**
     * Drops any pending mode request first, so taps within 300 ms send only the last one. Hearing
     * then music quickly sends only 0.
     */
    fun postModeMessage(mode: Int) {
        uiHandler?.removeMessages(what)
        val message = Message()
        message.what = what
        message.obj = mode
        uiHandler?.sendMessageDelayed(message, 300)
    }
    
    companion object {
        const val what = 0
    }

    /**
     * Holds the view weakly so a queued message does not keep a detached view alive. If the view
     * is gone, the message is dropped.
     */
    class ModeHandler(view: SoundModeViewAwha) : Handler(Looper.getMainLooper()) {
        val viewRef: WeakReference<SoundModeViewAwha>

        init {
            viewRef = WeakReference(view)
        }

        override fun handleMessage(msg: Message) {
            val view = viewRef.get()
            when (msg.what) {
                what -> {
                    LogUtils.d("收到$what,设置模式：${msg.obj}")
                    val mode = msg.obj as Int
                    // setModeCMD must compare against the previous mode before it is overwritten.
                    // Swapping these lines would make every request look unchanged.
                    view?.setModeCMD(mode)
                    view?.mode = mode
                }
            }
        }
    }
}
