/*
 * Shows a music/movie toggle for a QCY headset, keeping the selection in mode (1 for music, 2 for
 * movie, starting at 1). On attach it creates a main-looper handler, binds the buttons, adds a
 * headset listener to QcyManager and calls requestSettingData with the device's bleAddress and 9.
 * The listener maps its boolean to 2 or 1 and repaints. A tap repaints at once and, after a 300 ms
 * coalescing delay, calls diyanshi with the matching flag if the value changed. mDevice must be
 * set before attach because onAttachedToWindow reads its bleAddress.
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
import com.evsaza.jlab.platform.headset.HeadsetListenerAdapter
import com.evsaza.jlab.platform.headset.QcyManager
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.view.ClickUtils
import java.lang.ref.WeakReference

class SoundModeViewQCY @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs) {

    companion object {
        fun create(context: Context, device: DeviceInfo): SoundModeViewQCY {
            val view = SoundModeViewQCY(context)
            view.setDevice(device)
            return view
        }
    }

    private lateinit var mDevice: DeviceInfo
    private var mode: Int = 1
    private var handler: QcyModeHandler? = null

    private val binding = WidgetSoundModeViewBinding.bind(
        LayoutInflater
            .from(context)
            .inflate(R.layout.widget_sound_mode_view, this, true)
    )
    /**
     * True until the first listener call, which copies the headset's value into mode and then
     * clears it.
     */
    private var uiEnabled = true
    /**
     * When true, every listener call after the first returns without repainting.
     */
    private var appOperated = false

    private val callback = object : HeadsetListenerAdapter() {
        override fun onDiyanshiChangeChange(macAddress: String?, modeFlag: Boolean) {
            super.onDiyanshiChangeChange(macAddress, modeFlag)
            LogUtils.d("onMusicMovieModeChange")
            // 首次回调用于同步当前模式
            if (uiEnabled) {
                // Example: the first call with modeFlag true sets mode to 2 and highlights movie.
                mode = if (modeFlag) {
                    2
                } else {
                    1
                }
                setModeCallback(mode)
                uiEnabled = false
            }
            if (appOperated) {
                LogUtils.d("这是通过APP操作后的回调，不需要更新UI操作")
                return
            }
            // This also runs on the first call, so the first event paints the same selection
            // twice.
            if (modeFlag) {
                setModeCallback(2)
            } else {
                setModeCallback(1)
            }
        }
    }

    /**
     * Updating the field here makes a later tap on the already-reported mode skip the headset call
     * in setMode.
     */
    private fun setModeCallback(mode: Int) {
        this.mode = mode
        applyMode(this.mode)
    }

    /**
     * Values other than 1 or 2 leave the buttons unchanged.
     */
    private fun applyMode(mode: Int) {
        when (mode) {
            1 -> selectMusicButton()
            2 -> selectMovieButton()
        }
    }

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
        ClickUtils.setDebouncedClickListener(binding.musicButton, 200L) {
            selectMusicButton()
            scheduleMode(1)
            AnalyticsTracker.INSTANCE.captureMusicMovie(context, "Music", mDevice)
        }

        ClickUtils.setDebouncedClickListener(binding.movieButton, 200L) {
            selectMovieButton()
            scheduleMode(2)
            AnalyticsTracker.INSTANCE.captureMusicMovie(context, "Movie", mDevice)
        }
    }

    /**
     * Only the last tap within 300 ms is delivered, because earlier what-0 messages are removed
     * before the new one is posted.
     */
    private fun scheduleMode(mode: Int) {
        handler?.removeMessages(0)
        val msg = Message()
        msg.what = 0
        msg.obj = mode
        handler?.sendMessageDelayed(msg, 300)
    }

    /**
     * Runs on the main looper from QcyModeHandler; any value other than 1 or 2 sends nothing.
     */
    private fun setMode(mode: Int) {
        LogUtils.d("当前模式是:${this.mode},要设置的是:${mode}")
        if (this.mode == mode) {
            LogUtils.d("mode is no changed")
            return
        }
        when (mode) {
            1 -> {
                QcyManager.getHeadsetClient().diyanshi(mDevice.bleAddress, false)
            }
            2 -> {
                QcyManager.getHeadsetClient().diyanshi(mDevice.bleAddress, true)
            }
        }
    }

    /**
     * The weak reference lets the view be collected while a message is pending; in that case the
     * message is dropped.
     */
    class QcyModeHandler(soundModeViewQCY: SoundModeViewQCY) : Handler(Looper.getMainLooper()) {
        private val viewRef: WeakReference<SoundModeViewQCY> = WeakReference(soundModeViewQCY)
        override fun handleMessage(msg: Message) {
            val view = viewRef.get()
            if (msg.what == 0) {
                LogUtils.d("收到${msg.what},设置模式：${msg.obj}")
                val mode = msg.obj as Int
                // setMode compares against the old mode first, then mode is set without waiting
                // for the headset's callback.
                view?.setMode(mode)
                view?.mode = mode
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        handler = QcyModeHandler(this)
        bindModeButtons()
        QcyManager.addCallback(callback)
        // The listener is added before this request, so any event it triggers reaches this view.
        QcyManager.getHeadsetClient().requestSettingData(mDevice.bleAddress, 9)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the listener is removed.
        QcyManager.removeCallback(callback)
    }

    fun setDevice(device: DeviceInfo) {
        this.mDevice = device
    }
}
