/*
 * Shows a music/movie toggle for a device reached through BluetrumManager's deviceCommManager,
 * keeping the selected value in the field mode (0 for music, 1 for movie). On attach it creates a
 * main-looper handler, registers an info callback and a notification callback under key 8, wires
 * both buttons and asks the device for its current value; on detach it unregisters both callbacks.
 * A tap repaints the buttons at once and posts a delayed message, and the handler then sends a
 * WorkModeRequest only when the value differs from mode. Device replies and notifications
 * overwrite mode and repaint, so mode is shared by the tap path and the device path.
 */
package com.evsaza.jlab.widget.soundmode

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.LogUtils
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetSoundModeViewBinding
import com.evsaza.jlab.platform.bluetrum.BluetrumManager
import com.evsaza.jlab.platform.bluetrum.sdk.DeviceCommManager
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler.BytePayloadHandler
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.request.DeviceInfoRequest
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.request.WorkModeRequest
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.view.ClickUtils
import java.lang.ref.WeakReference

class SoundModeViewBT @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs) {

    companion object {
        /**
         * Setting the device before the view is attached fills the lateinit mDevice, which the
         * click listeners read for analytics.
         */
        fun create(context: Context, device: DeviceInfo): SoundModeViewBT {
            val view = SoundModeViewBT(context)
            view.setDevice(device)
            return view
        }
    }

    private val binding: WidgetSoundModeViewBinding = WidgetSoundModeViewBinding.bind(
        LayoutInflater
            .from(context)
            .inflate(R.layout.widget_sound_mode_view, this, true)
    )
    private lateinit var mDevice: DeviceInfo
    /**
     * Starts at 0, so tapping music before any device reply arrives sends no request.
     */
    private var mode: Int = 0
    private var handler: BtModeHandler? = null

    /**
     * Passes no callback; the answer comes back through infoCallback, which onAttachedToWindow
     * registers before calling this.
     */
    private fun getWorkModeCMD() {
        BluetrumManager.deviceCommManager?.sendRequest(
            DeviceInfoRequest(8.toByte()),
            null
        )
    }

    /**
     * Only alpha and background change; both buttons stay clickable.
     */
    private fun selectMovieButton() {
        binding.movieButton.setBackgroundColor(ContextCompat.getColor(context, R.color.default_bg_color))
        binding.movieButton.alpha = 1f
        binding.musicButton.setBackgroundColor(ContextCompat.getColor(context, R.color.disable_bg_color))
        binding.musicButton.alpha = 0.65f
    }

    private fun selectMusicButton() {
        binding.musicButton.setBackgroundColor(ContextCompat.getColor(context, R.color.default_bg_color))
        binding.movieButton.setBackgroundColor(ContextCompat.getColor(context, R.color.disable_bg_color))
        binding.musicButton.alpha = 1f
        binding.movieButton.alpha = 0.65f
    }

    private fun bindModeButtons() {
        // The button is repainted immediately, but the device command waits for scheduleMode's 300
        // ms delay on top of the 200 ms debounce.
        ClickUtils.setDebouncedClickListener(binding.musicButton, 200L) {
            selectMusicButton()
            scheduleMode(0)
            AnalyticsTracker.INSTANCE.captureMusicMovie(context, "Music", mDevice)
        }
        ClickUtils.setDebouncedClickListener(binding.movieButton, 200L) {
            selectMovieButton()
            scheduleMode(1)
            AnalyticsTracker.INSTANCE.captureMusicMovie(context, "Movie", mDevice)
        }
    }

    private fun setMode(mode: Int) {
        LogUtils.d("当前模式是:${this.mode},要设置的是:$mode")
        // Example: a notification sets mode to 1, then the user taps movie, so no request is sent.
        if (this.mode == mode) {
            LogUtils.d("mode is no changed")
            return
        }
        setModeCMD(mode)
    }

    private fun setModeCMD(mode: Int) {
        val request = WorkModeRequest(mode.toByte())
        BluetrumManager.deviceCommManager?.sendRequest(request, object : DeviceCommManager.RequestCallback {
            override fun onComplete(request: Request, result: Any?) {
                LogUtils.d("enableTouchControlCmd onComplete:$request,result:$result")
            }

            override fun onTimeout(request: Request) {
                LogUtils.d("enableTouchControlCmd onTimeout:$request")
            }
        })
    }

    /**
     * Removing what-0 messages first means only the last tap within 300 ms reaches setMode; music
     * then movie 250 ms apart sends only 1.
     */
    private fun scheduleMode(mode: Int) {
        handler?.removeMessages(0)
        val msg = Message()
        msg.what = 0
        msg.obj = mode
        handler?.sendMessageDelayed(msg, 300)
    }

    /**
     * A value other than 0 or 1 is still stored in mode but leaves the buttons as they were.
     */
    private fun applyMode(mode: Int) {
        this.mode = mode
        when (mode) {
            0 -> selectMusicButton()
            1 -> selectMovieButton()
        }
    }

    /**
     * Null payloads are ignored; the byte is widened to Int, so a reply of 1 selects movie.
     */
    private val infoCallback = object : DeviceCommManager.DeviceInfoCallback<Byte> {
        override fun onReceiveInfo(value: Byte?) {
            if (value == null) return
            LogUtils.e("这里能否得到？:$value")
            this@SoundModeViewBT.mode = value.toInt()
            applyMode(this@SoundModeViewBT.mode)
        }
    }
    /**
     * Handles unsolicited changes from the device the same way as the info reply.
     */
    private val notificationCallback = object : DeviceCommManager.NotificationCallback<Byte> {
        override fun onReceiveNotification(value: Byte?) {
            if (value == null) return
            LogUtils.e("这里能否得到？:$value")
            this@SoundModeViewBT.mode = value.toInt()
            applyMode(this@SoundModeViewBT.mode)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Created before the buttons are bound so scheduleMode has a target; each attach makes a
        // new handler.
        handler = BtModeHandler(this)
        BluetrumManager.deviceCommManager?.registerDeviceInfoCallback(
            8.toByte(),
            BytePayloadHandler::class.java,
            infoCallback
        )
        BluetrumManager.deviceCommManager?.registerNotificationCallback(
            8.toByte(),
            BytePayloadHandler::class.java,
            notificationCallback
        )
        bindModeButtons()
        getWorkModeCMD()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removal is by key 8 alone, after which device updates no longer reach this view.
        BluetrumManager.deviceCommManager?.unregisterDeviceInfoCallback(
            8.toByte()
        )
        BluetrumManager.deviceCommManager?.unregisterNotificationCallback(
            8.toByte()
        )
    }

    fun setDevice(device: DeviceInfo) {
        this.mDevice = device
    }

    /**
     * Holds the view weakly so a pending message does not keep it alive; if the view has been
     * collected, the message does nothing.
     */
    class BtModeHandler(btSoundModeView: SoundModeViewBT) : Handler(Looper.getMainLooper()) {
        private val viewRef: WeakReference<SoundModeViewBT> = WeakReference(btSoundModeView)
        override fun handleMessage(msg: Message) {
            val view = viewRef.get()
            if (msg.what == 0) {
                LogUtils.d("收到${msg.what},设置模式：${msg.obj}")
                // setMode compares against the old mode before it is overwritten, and mode is then
                // set without waiting for the device to confirm.
                val mode = msg.obj as Int
                view?.setMode(mode)
                view?.mode = mode
            }
        }
    }
}
