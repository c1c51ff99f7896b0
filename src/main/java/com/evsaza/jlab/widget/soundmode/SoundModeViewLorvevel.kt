/*
 * Shows the same music/movie selector, but takes its state from the Lorvevel SDK. bindDevice reads
 * the smart-switch status once, and host packets report later changes. Both paths go through
 * applyMode, which repaints and records mode. A tap repaints at once and queues the mode on a
 * main-looper handler; after 300 ms with no further tap, setMode passes it to setSmartSwitchStatus
 * unless it equals the recorded mode. Click listeners are set at construction, but the handler
 * exists only after attach, so taps before attach send nothing.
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
import com.lorvevel.liblinker.host.HostDataListener
import com.lorvevel.liblinker.host.TxScheduler
import com.lorvevel.libutils.Converter
import com.lorvevel.sdk.LorvevelSDK
import com.lorvevel.sdk.api.control.LorvevelDeviceListener
import com.lorvevel.sdk.api.message.LorvevelBaseMsg
import com.lorvevel.sdk.api.utils.LorvevelMessageID
import com.lorvevel.sdk.api.utils.LorvevelStatusCode
import com.blankj.utilcode.util.LogUtils
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetSoundModeViewBinding
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.view.ClickUtils
import java.lang.ref.WeakReference

/**
 * Sound mode toggle for Lorvevel devices, where mode 1 is music and 2 is movie. device is lateinit,
 * so bindDevice must run before attach or any click; create() does this.
 */
class SoundModeViewLorvevel(
    context: Context, attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs), HostDataListener {
    private val binding: WidgetSoundModeViewBinding =
        WidgetSoundModeViewBinding.bind(
            LayoutInflater.from(context).inflate(
                R.layout.widget_sound_mode_view,
                this, true
            )
        )
    /**
     * Last known mode, 1 for music and 2 for movie; setMode compares against it to skip sends that
     * would change nothing.
     */
    private var mode: Int = 1
    /**
     * Null until attach, so sendModeDelayed does nothing before then.
     */
    private var handler: LorvevelModeHandler? = null
    private lateinit var device: DeviceInfo

    /**
     * Holds the view weakly so a pending message does not keep it alive; once the view is
     * collected, the message is dropped.
     */
    class LorvevelModeHandler(view: SoundModeViewLorvevel) :
        Handler(Looper.getMainLooper()) {
        val viewRef = WeakReference(view)
        override fun handleMessage(msg: Message) {
            val view = viewRef.get()
            val what = msg.what
            if (what == 0) {
                LogUtils.v("收到${what},设置模式：${msg.obj}")
                val mode: Int = msg.obj as Int
                // setMode must read the old mode before it is overwritten, or every request would
                // look like no change and nothing would be sent.
                view?.setMode(mode)
                view?.mode = mode
            }
        }
    }

    init {
        // Listeners are set once here, unlike the attach-time setup in the BES view, so
        // re-attaching does not replace them.
        initListeners()
    }

    private fun showMovieSelected() {
        binding.movieButton.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.default_bg_color
            )
        )
        binding.movieButton.setAlpha(1f)
        binding.musicButton.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.disable_bg_color
            )
        )
        binding.musicButton.setAlpha(0.65f)
    }

    private fun showMusicSelected() {
        binding.musicButton.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.default_bg_color
            )
        )
        binding.movieButton.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.disable_bg_color
            )
        )
        binding.musicButton.setAlpha(1f)
        binding.movieButton.setAlpha(0.65f)
    }

    private fun initListeners() {
        // Two music taps 100 ms apart count once because of the 200 ms debounce; taps further
        // apart each restart the 300 ms wait, so only the last one is sent.
        ClickUtils.setDebouncedClickListener(binding.musicButton, 200L) {
            showMusicSelected()
            sendModeDelayed(1)
            AnalyticsTracker.INSTANCE.captureMusicMovie(context, "Music", device)
        }
        ClickUtils.setDebouncedClickListener(binding.movieButton, 200L) {
            showMovieSelected()
            sendModeDelayed(2)
            AnalyticsTracker.INSTANCE.captureMusicMovie(context, "Movie", device)
        }
    }

    private fun setMode(targetMode: Int) {
        if (targetMode == mode) {
            LogUtils.v("当前已经是${targetMode}了，return")
            return
        }
        // The mode number is passed straight through as the switch status with no listener, so
        // mode is updated by the handler, not by a reply.
        LorvevelSDK.getInst().lorvevelDeviceControl.setSmartSwitchStatus(targetMode, null)
    }

    private fun sendModeDelayed(mode: Int) {
        // Cancelling the pending what-0 message first keeps only the newest request.
        handler?.removeMessages(0)
        val delayedMessage = Message()
        delayedMessage.what = 0
        delayedMessage.obj = mode
        handler?.sendMessageDelayed(
            delayedMessage, 300
        )
    }

    private fun applyMode(mode: Int) {
        // Stores the mode without sending anything; a value other than 1 or 2 is stored but leaves
        // the highlight unchanged.
        this.mode = mode
        LogUtils.v("工作模式:$mode")
        when (mode) {
            1 -> {
                showMusicSelected()
            }
            2 -> {
                showMovieSelected()
            }
        }
    }

    companion object {
        fun create(context: Context, device: DeviceInfo): SoundModeViewLorvevel {
            val view = SoundModeViewLorvevel(context)
            view.bindDevice(device)
            return view
        }
    }

    fun bindDevice(device: DeviceInfo) {
        this.device = device
        // The status is read once per bind. onChanged only logs. onRead applies a value only when
        // the status is success, the message is SMART_SWITCH_STATUS and its content is an Int;
        // anything else leaves the default mode 1 in place.
        LorvevelSDK.getInst().lorvevelDeviceControl.getSmartSwitchStatus(object : LorvevelDeviceListener {
            override fun onChanged(status: LorvevelStatusCode?, msg: LorvevelBaseMsg?) {
                LogUtils.v("onChanged:${msg?.msgID.toString()}")
            }

            override fun onRead(status: LorvevelStatusCode?, msg: LorvevelBaseMsg?) {
                LogUtils.v("onRead:${msg?.msgID.toString()}")
                if (status == LorvevelStatusCode.STATUS_SUCCESS && msg != null &&
                    msg.msgID == LorvevelMessageID.SMART_SWITCH_STATUS
                ) {
                    (msg.msgContent as? Int)?.let {
                        applyMode(it)
                    }
                }
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        handler = LorvevelModeHandler(this)
        // If the connector, linker or host is null, no listener is added and this view never sees
        // packets.
        val host = LorvevelSDK.getInst().lorvevelDeviceConnector
            ?.lorvevelLinker?.getHost(device.edrAddress)
        // The class name is the key, and onDetachedFromWindow uses the same key to remove this
        // listener.
        host?.addHostDataListener(SoundModeViewLorvevel::class.java.name, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val host = LorvevelSDK.getInst().lorvevelDeviceConnector
            ?.lorvevelLinker?.getHost(device.edrAddress)
        // device is read again here, so it must still be bound when the view detaches.
        host?.removeHostDataListener(SoundModeViewLorvevel::class.java.name)
    }

    /**
     * Converts the whole packet to a hex string and compares it with two fixed values, so a packet
     * with extra or missing bytes never matches.
     */
    override fun onHostPacketReceived(p0: ByteArray?): Boolean {
        // The device reports music mode (...00) or movie mode (...01)
        val msg = Converter.byte2HexStr(p0)
        // The highlight and mode both follow the reported value. Any other packet is
        // ignored.
        if (msg == "055D06001DF000000000") {
            applyMode(1)
        } else if (msg == "055D06001DF000000001") {
            applyMode(2)
        }
        // false is returned for every packet, including the two that change the mode.
        return false
    }

    override fun onHostScheduleTimeout(p0: TxScheduler.ITxScheduledData?) {
    }
}
