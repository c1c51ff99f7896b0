package com.evsaza.jlab.ui.commonfeature.ambientsound

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.LogUtils
import com.jlab.app.R
import com.lxj.xpopup.core.CenterPopupView
import com.evsaza.jlab.databinding.AmbinetsoundChangePopupBinding
import com.realsil.sdk.bbpro.ambientsound.OnSoundVolumeChangedListener
import com.realsil.sdk.bbpro.view2.ViewSpacingKt
import com.lxj.xpopup.XPopup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Popup with one volume slider per entry of soudList: each change is broadcast at once and, 500 ms
 * after the last change, the whole list goes to onDismissListener, which also gets it again on
 * dismiss.
 */
@SuppressLint("ViewConstructor")
class SoundVolumeChangePopup(
    context: Context,
    private val soundData: SoundData?,
    private val soudList: List<SoundData>,
    val onDismissListener: OnSoundVolumeChangedListener,
) :
    CenterPopupView(context) {
    /**
     * Pending debounced report; each slider change cancels and replaces it, and onDismiss cancels
     * it.
     */
    private var job: Job? = null
    private val binding by lazy { AmbinetsoundChangePopupBinding.bind(popupImplView) }
    /**
     * Shared by getPopupHeight and slider sizing: 45% of screen height, e.g. 2000 px gives 900.
     */
    private val panelHeight: Int = (ScreenUtils.getScreenHeight() * 0.45).toInt()
    override fun getImplLayoutId(): Int {

        return R.layout.ambinetsound_change_popup
    }

    /**
     * Screen width minus a dp_20 margin on each side.
     */
    override fun getMaxWidth(): Int = ScreenUtils.getScreenWidth() - context.resources.getDimensionPixelSize(
        R.dimen.dp_20
    ) * 2

    override fun getPopupHeight(): Int = panelHeight

    override fun onCreate() {
        super.onCreate()
        binding.llSoundContainer.removeAllViews()


        // Two thirds of the panel, e.g. 900 gives 594 px per slider.
        val seekBarHeight = (panelHeight * 0.66).toInt()
        val spacing = resources.getDimensionPixelSize(R.dimen.dp_20)
        val sounds = soudList.map { it.copy() }
        sounds.toMutableList()

        soudList.forEach { data ->
            val seekBar = SoundVolumeSeekBar(context, seekBarHeight).apply {
                setData(data)
                setOnValueChangedListener(object : SoundVolumeSeekBar.OnValueChangedListener {
                    override fun onValueChanged(value: Float) {
                        // Writes into the same SoundData objects held in soudList, so the list
                        // later passed to the listener carries the new volume.
                        data.volume = value
                        // The broadcast is sent on every change; only the listener callback is
                        // debounced.
                        broadcastVolume(data.name, value)
                        // Debounce: report the change only after 500 ms without further changes
                        job?.cancel()
                        job = CoroutineScope(Dispatchers.Main).launch {
                            delay(500)
                            notifyDismiss(soundData, soudList)
                        }
                    }
                })
            }
            ViewSpacingKt.addViewWithWidthSpace(binding.llSoundContainer, seekBar, spacing)
        }
        startScrolling()
    }
    /**
     * A null soundData selects onSoundVolumeChanged with the list alone; otherwise
     * onCustomMixVolumeChanged also receives soundData.
     */
    private fun notifyDismiss(soundData: SoundData?, sounds: List<SoundData>) {
        if (soundData == null)  {
            LogUtils.d("当前parent为null，说明这不是自定义的环境音，所以不需要保存，回调出去让它更新源数据")
            onDismissListener.onSoundVolumeChanged(sounds)
        }else {
            onDismissListener.onCustomMixVolumeChanged(soundData, sounds)
        }

    }

    private fun broadcastVolume(name: String, volume: Float) {
        LogUtils.e("通知Service设置音量:name : $name,volume: $volume")
        // The action string and the "media_name" and "volume" extra keys must match whatever
        // receives this broadcast.
        val intent = Intent("com.jlab.jlab.SET_VOLUME").apply {
            putExtra("media_name", name)
            putExtra("volume", volume)
        }
        context.sendBroadcast(intent)
    }
    override fun onDismiss() {
        super.onDismiss()
        job?.cancel()
        // Reports the current list even if no slider moved; the cancel above stops a pending timer
        // from sending a second report after dismissal.
        notifyDismiss(soundData, soudList)
    }

    private fun startScrolling() {
        lifecycleScope.launch {
            delay(300)
            val scrollView = binding.scrollview
            // Content width minus viewport width, e.g. 1500 − 1000 = 500 px of scroll to the right
            // end.
            val maxScroll =  binding.scrollview.getChildAt(0).width - scrollView.width
            // Scrolls to the right end over 500 ms, then the delay below lets it finish before
            // scrolling back to 0.
            ObjectAnimator.ofInt(scrollView, "scrollX", maxScroll).apply {
                duration = 500
                start()
            }
            delay(500)
            ObjectAnimator.ofInt(scrollView, "scrollX",0).apply {
                duration = 500
                start()
            }
        }
    }

    companion object {
        fun show(
            context: Context, soundData: SoundData?,
            soudList: List<SoundData>, onDismissListener: OnSoundVolumeChangedListener,
        ): SoundVolumeChangePopup {
            // Dismissal by back press or an outside touch runs onDismiss, and isDestroyOnDismiss
            // destroys the popup afterwards.
            val popupView = XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .autoOpenSoftInput(false)
                .isViewMode(true)
                .asCustom(SoundVolumeChangePopup(context, soundData, soudList, onDismissListener))
                .show() as SoundVolumeChangePopup
            return popupView
        }
    }
}
