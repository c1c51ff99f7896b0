/*
 * Two-button widget that shows and changes a device's work mode, 1 or 2. A tap repaints the
 * buttons at once and posts a debounced message to a main-looper handler, which after 350 ms sends
 * setting 5 to the device and records the mode. While the view is attached, a TWS listener
 * re-queries the device settings when the device requests op 0, and DeviceSettingsCallback writes
 * the reply back through setDevice and applyDeviceInfo. The device must be set, as create does,
 * before the view is attached.
 */
package com.evsaza.jlab.widget

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import cn.zennelia.base.common.click
import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.rcsp.callback.OnTwsEventListener
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetSoundModeViewBinding
import com.evsaza.jlab.utils.DeviceManager
import java.lang.ref.WeakReference

class SoundModeView(
    context: Context, attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs) {

    /**
     * 当前的模式 1:音乐模式， 2: 影音模式
     */
    private var mode: Int = 1

    /**
     * Read by DeviceSettingsCallback and onAttachedToWindow; reading it before setDevice throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var device: DeviceInfo

    private lateinit var binding: WidgetSoundModeViewBinding

    /**
     * Created only in onAttachedToWindow, so taps made before attachment post no message and send
     * nothing to the device.
     */
    private var handler: ModeHandler? = null

    /**
     * Nothing is sent when workMode already equals mode, or when no remote device is found for the
     * stored address.
     */
    private fun setMode(workMode: Int) {
        if (workMode == mode) {
            LogUtils.v("当前已经是" + workMode + "了，return")
            return
        }
        val btDevice: BluetoothDevice? = BluetoothUtil.getRemoteDevice(device.edrAddress)

        if (btDevice == null) {
            return
        }
        // setting 5 carries the work mode
        RCSPController.getInstance().modifyDeviceSettingsInfo(
            btDevice,
            5,
            byteArrayOf(workMode.toByte()),
            ModeSetCallback()
        )
    }

    /**
     * Op 0 triggers a full settings query (argument -1) for the connected device; other ops only
     * reach the superclass.
     */
    private val twsListener: OnTwsEventListener = object : OnTwsEventListener() {
        override fun onDeviceRequestOp(device: BluetoothDevice?, op: Int) {
            super.onDeviceRequestOp(device, op)
            if (op == 0) {
                val deviceWeak = DeviceManager.getConnectedDevice() ?: return
                RCSPController.getInstance()
                    .getDeviceSettingsInfo(deviceWeak, -1, DeviceSettingsCallback(this@SoundModeView))
            }
        }
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.widget_sound_mode_view, this, true)
        binding = WidgetSoundModeViewBinding.bind(view)
        initView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        handler = ModeHandler(this)
        RCSPController.getInstance().addOnTwsEventListener(twsListener)
        // Reads the lateinit device, so create or setDevice must have run before the view reaches
        // the window.
        applyDeviceInfo(device)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        RCSPController.getInstance().removeOnTwsEventListener(twsListener)
    }

    private class ModeHandler(soundModeView: SoundModeView) :
        Handler(Looper.getMainLooper()) {

        /**
         * Weak so a queued message does not keep the view alive; if the view is gone, the message
         * does nothing.
         */
        private val viewRef = WeakReference(soundModeView)

        override fun handleMessage(msg: Message) {
            val view = viewRef.get()
            when(val what = msg.what) {
                0 -> {
                    LogUtils.v("收到" + what + ",设置模式：" + msg.obj)
                    val needSetMode = msg.obj as Int
                    view?.setMode(needSetMode)
                    // The mode is stored after the request, so with mode 1, a tap on 2 sends 2 and
                    // sets mode to 2, and a second tap on 2 is skipped.
                    view?.mode = needSetMode
                }
            }
        }
    }

    private fun sendModeDelayed(workModel: Int) {
        // Debounce: tapping music and then movie within 350 ms removes the first message, so only
        // mode 2 is sent.
        handler?.removeMessages(0)
        val msg = Message()
        msg.what = 0
        msg.obj = workModel
        handler?.sendMessageDelayed(msg, 350)
    }

    private fun highlightMovie() {
        // 影音模式
        binding.mbMovie.setBackgroundColor(ContextCompat.getColor(context, R.color.button_normal_color))
        binding.mbMovie.alpha = 1.0f
        binding.mbMusic.setBackgroundColor(ContextCompat.getColor(context, R.color.button_disable_color))
        binding.mbMusic.alpha = 0.65f
    }

    private fun highlightMusic() {
        // 音乐模式
        binding.mbMusic.setBackgroundColor(ContextCompat.getColor(context, R.color.button_normal_color))
        binding.mbMovie.setBackgroundColor(ContextCompat.getColor(context, R.color.button_disable_color))
        binding.mbMusic.alpha = 1.0f
        binding.mbMovie.alpha = 0.65f
    }

    /**
     * A null device does nothing; a workModel other than 1 or 2 updates mode but leaves the
     * highlight unchanged.
     */
    internal fun applyDeviceInfo(device: DeviceInfo?) {
        if (device != null) {
            mode = device.workModel
            LogUtils.v("工作模式:$mode")
            if (mode == 1) {
                highlightMusic()
            } else if (mode == 2) {
                highlightMovie()
            }
        }
    }

    private fun initView() {

        binding.mbMusic.click {
            highlightMusic()
            sendModeDelayed(1)
        }
        binding.mbMovie.click {
            highlightMovie()
            sendModeDelayed(2)
        }
        // The default highlight matches the initial mode of 1 until device info is applied.
        highlightMusic()
    }

    fun setDevice(info: DeviceInfo) {
        device = info
    }

    companion object {
        /**
         * Sets the device right after construction so that onAttachedToWindow can read it.
         */
        fun create(context: Context, device: DeviceInfo): SoundModeView {
            val view = SoundModeView(context, null)
            view.setDevice(device)
            return view
        }
    }
}
