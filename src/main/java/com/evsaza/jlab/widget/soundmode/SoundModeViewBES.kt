/*
 * Shows a two-button music/movie selector for a device reached through BesManager, and turns taps
 * into a mode change sent after a short quiet period. A tap repaints the buttons at once and
 * queues the target mode on a main-looper handler. When the message fires, setMode compares it
 * with the last known mode and calls BesManager.setMovieMode, and only then is mode updated.
 * Link-state callbacks go the other way, through applyMode, which only repaints and records mode.
 * bindDevice must run before the view is attached, because attach reads device.edrAddress; create
 * does this.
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
import com.evsaza.jlab.platform.bes.BesCallback
import com.evsaza.jlab.platform.bes.BesManager
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.view.ClickUtils
import java.lang.ref.WeakReference

class SoundModeViewBES(
    context: Context, attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs) {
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
     * Created on each attach; while it is null, sendModeDelayed drops the request and nothing is
     * sent.
     */
    private var handler: BesModeHandler? = null
    private lateinit var device: DeviceInfo
    /**
     * A link change maps linked to 2 and unlinked to 1 and only repaints; nothing is sent to the
     * device from here.
     */
    private val listener = object : BesCallback {
        override fun onLinkStateChanged(address: String?, isLinked: Boolean) {
            applyMode(
                if (isLinked) 2
                else 1
            )
        }
    }

    /**
     * Holds the view weakly so a queued message does not keep a detached view alive; if the view
     * is gone the message does nothing.
     */
    class BesModeHandler(view: SoundModeViewBES) :
        Handler(Looper.getMainLooper()) {
        val viewRef = WeakReference(view)

        override fun handleMessage(msg: Message) {
            val view = viewRef.get()
            val what = msg.what
            if (what == 0) {
                LogUtils.v("收到${what},设置模式：${msg.obj}")
                val mode: Int = msg.obj as Int
                // setMode must run before mode is assigned, because it compares the target with
                // the previous value; swapping the two lines would make every request look
                // unchanged.
                view?.setMode(mode)
                view?.mode = mode
            }
        }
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
        // The highlight changes at once while the send waits: tapping music at 0 ms and movie at
        // 250 ms passes the 200 ms debounce, cancels the first message and leaves only mode 2,
        // sent at about 550 ms.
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
        LogUtils.v("当前模式是:${mode},要设置的是:${targetMode}")
        if (mode == targetMode) {
            LogUtils.v("mode is no changed")
        } else {
            // Only 1 and 2 lead to a call; any other target sends nothing.
            if (targetMode == 1) {
                BesManager.setMovieMode(device.edrAddress, false)
            } else if (targetMode == 2) {
                BesManager.setMovieMode(device.edrAddress, true)
            }
        }
    }

    private fun sendModeDelayed(mode: Int) {
        // Clearing pending what-0 messages first means only the latest tap within a 300 ms window
        // reaches setMode.
        handler?.removeMessages(0)
        val delayedMessage = Message()
        delayedMessage.what = 0
        delayedMessage.obj = mode
        handler?.sendMessageDelayed(
            delayedMessage, 300
        )
    }

    private fun applyMode(mode: Int) {
        // Records the mode without sending it, so a later tap on the same button counts as no
        // change; values other than 1 or 2 are stored but leave the buttons as they were.
        this.mode = mode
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
        fun create(context: Context, device: DeviceInfo): SoundModeViewBES {
            val view = SoundModeViewBES(context)
            view.bindDevice(device)
            return view
        }
    }

    fun bindDevice(device: DeviceInfo) {
        this.device = device
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The handler must exist before the click listeners can send, so it is built first; each
        // re-attach builds a new one and sets the listeners again.
        handler = BesModeHandler(this)
        initListeners()
        BesManager.registerCallback(listener)
        // device must already be bound here, or reading the lateinit field throws.
        BesManager.requestSoundMode(device.edrAddress)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with the registration in onAttachedToWindow so a detached view stops receiving
        // link changes.
        BesManager.unregisterCallback(listener)
    }
}
