/*
 * Shows a centered popup that walks the user through head-tracking calibration on four screens,
 * numbered 0 to 3 by showStep. Clicks wired in onCreate move between screens: begin goes from 0 to
 * 1, and ready goes from 1 to 2 and fires onStartCallback. Screen 2 launches two coroutines on the
 * view tree's lifecycle scope: a 20-second auto-close timer and a delayed start of the dot
 * animation, which writes into the working button. Screen 3 and onDismiss cancel both jobs and
 * stop the animation. No click handler here opens screen 3; showStep is public.
 */
package com.evsaza.jlab.widget.spatialaudio

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.databinding.SpatialHeadTrackingPopupBinding
import com.evsaza.jlab.ui.popup.BaseCenterPopup
import com.evsaza.jlab.utils.DotAnimType
import com.realsil.sdk.bbpro.ad.DotAnimator
import cn.zennelia.base.common.clickWithDebounce
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.XPopup
import com.realsil.sdk.bbpro.view2.ImageViewKt
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 空间音频-头追踪校准 Popup
 */
@SuppressLint("ViewConstructor")
class SpatialHeadTrackingPop(context: Context, private val onStartCallback: (() -> Unit)?, private val onFinishCallback: (() -> Unit)?) :
    BaseCenterPopup(context) {

    companion object {
        /**
         * Drag, back press and outside touches are all disabled, so the popup closes only through
         * its own buttons or the timer. The cast relies on show() returning the same popup that
         * was passed to asCustom.
         */
        fun create19(context: Context, onStartCallback: (() -> Unit)?, onFinishCallback: (() -> Unit)?): SpatialHeadTrackingPop {
            return XPopup.Builder(context).enableDrag(false).dismissOnBackPressed(false).dismissOnTouchOutside(false).autoOpenSoftInput(false).isDestroyOnDismiss(true).asCustom(SpatialHeadTrackingPop(context, onStartCallback, onFinishCallback)).show() as SpatialHeadTrackingPop
        }
    }

    // ------------ ViewBinding ------------
    private val binding by lazy { SpatialHeadTrackingPopupBinding.bind(popupImplView) }

    // ------------ 加载效果 ------------
    private val mDotAnimControl by lazy {
        // Each animation frame's text replaces the working button's label. Because the animator is
        // lazy, the stop call in onDismiss may be what first builds it.
        DotAnimator(DotAnimType.SPAN, object: DotAnimator.TextListener {
            override fun onTextUpdate(text: CharSequence) {
                binding.mbStep2Working.text = text
            }
        })
    }

    /**
     * Both jobs stay null when the view has no lifecycle owner, and the cancel calls then do
     * nothing.
     */
    private var handStepJob: Job? = null
    private var startAnimJob: Job? = null

    @SuppressLint("SetTextI18n")
    fun showStep(step: Int) {
        // Any step outside 0 to 3 leaves the views unchanged.
        when(step) {
            0 -> {
                binding.tvTitle.text = context.getString(com.jlab.app.R.string.head_tracking_recalibration)
                binding.tvContent.text = context.getString(com.jlab.app.R.string.calibration_step0)
                ImageViewKt.loadImage(binding.ivImage, context, com.jlab.app.R.drawable.photo___jlab_epic_lux_lab_edition___spatial_tracking_0)
                // 显示“现在不要”和“开始”按钮
                binding.mbStep0Notnow.visibility = View.VISIBLE
                binding.mbStep0Begin.visibility = View.VISIBLE
            }
            1 -> {
                // The title is the calibration string plus a fixed suffix, for example
                // "Calibration 1/3" if that string reads "Calibration".
                binding.tvTitle.text = context.getString(com.jlab.app.R.string.calibration) + " 1/3"
                binding.tvContent.text = context.getString(com.jlab.app.R.string.calibration_step1)
                ImageViewKt.loadImage(binding.ivImage, context, com.jlab.app.R.drawable.photo___jlab_epic_lux_lab_edition___spatial_tracking_1_2)
                binding.mbStep0Notnow.visibility = View.INVISIBLE
                binding.mbStep0Begin.visibility = View.INVISIBLE
                // 显示“准备”按钮，隐藏“现在不要”和“开始”按钮
                binding.mbStep1Ready.visibility = View.VISIBLE
            }
            2 -> {
                // Cancelling the old timer first means that entering step 2 again restarts the 20
                // seconds instead of stacking a second close.
                handStepJob?.cancel()
                // 20 秒后自动关闭
                handStepJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    delay(20000)
                    dismiss()
                }
                startAnim()
                binding.tvTitle.text = context.getString(com.jlab.app.R.string.calibration) + " 2/3"
                binding.tvContent.text = context.getString(com.jlab.app.R.string.calibration_step2)
                ImageViewKt.loadImage(binding.ivImage, context, com.jlab.app.R.drawable.photo___jlab_epic_lux_lab_edition___spatial_tracking_1_2)
                binding.mbStep0Notnow.visibility = View.INVISIBLE
                binding.mbStep0Begin.visibility = View.INVISIBLE
                // 隐藏“准备”按钮，显示 Loading 按钮
                binding.mbStep1Ready.visibility = View.INVISIBLE
                binding.mbStep2Working.visibility = View.VISIBLE
            }
            3 -> {
                // Cancelling the timer keeps the finished screen from being closed by it.
                // Cancelling startAnimJob stops a start that is still inside its 50 ms delay.
                handStepJob?.cancel()
                mDotAnimControl.stop()
                startAnimJob?.cancel()
                binding.tvTitle.text = context.getString(com.jlab.app.R.string.calibration) + " 3/3"
                binding.tvContent.text = context.getString(com.jlab.app.R.string.calibration_step3)
                ImageViewKt.loadImage(binding.ivImage, context, com.jlab.app.R.drawable.photo___jlab_epic_lux_lab_edition___spatial_tracking_3)
                // 隐藏所有按钮
                binding.mbStep0Notnow.visibility = View.INVISIBLE
                binding.mbStep0Begin.visibility = View.INVISIBLE
                binding.mbStep1Ready.visibility = View.INVISIBLE
                binding.mbStep2Working.visibility = View.INVISIBLE
                // 显示“现在不要”和“试用”按钮
                binding.mbStep0Notnow.visibility = View.VISIBLE
                binding.mbStep3TryItOut.visibility = View.VISIBLE
            }
        }
    }

    private fun startAnim() {
        startAnimJob?.cancel()
        // After 50 ms the animation starts only if it is not already running. The stop before
        // start clears any leftover state.
        startAnimJob =  findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            delay(50)
            if (mDotAnimControl.isRunning.not()) {
                LogUtils.v("开始Loading 动画")
                mDotAnimControl.stop()
                mDotAnimControl.start(context, context.getString(com.jlab.app.R.string.working))
            }
        }
    }

    override fun getMaxWidth(): Int {
        // Leaves dp_20 on each side. For example, a 1080 px screen with dp_20 equal to 60 px gives
        // 960 px.
        return ScreenUtils.getScreenWidth() - context.resources.getDimensionPixelSize(com.jlab.app.R.dimen.dp_20) * 2
    }

    override fun onCreate() {
        super.onCreate()
        // Sets the intro screen before the listeners are attached, so the popup opens on step 0.
        showStep(0)
        binding.mbStep0Notnow.clickWithDebounce {
            dismiss()
        }
        binding.mbStep0Begin.clickWithDebounce {
            showStep(1)
        }
        binding.mbStep1Ready.clickWithDebounce {
            // The screen changes first, so the timer and animation are already running when the
            // caller's start callback runs.
            showStep(2)
            onStartCallback?.invoke()
        }
        binding.mbStep2Working.setOnClickListener(null) // 打个空监听，可以防止穿透
        binding.mbStep3TryItOut.clickWithDebounce {
            // The finish callback runs before dismiss, while the popup is still showing.
            onFinishCallback?.invoke()
            dismiss()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // Stops the animation and cancels both jobs, so a pending timer cannot call dismiss again
        // and no frames update a closed view.
        mDotAnimControl.stop()
        startAnimJob?.cancel()
        handStepJob?.cancel()
    }

    override fun getImplLayoutId(): Int = com.jlab.app.R.layout.spatial_head_tracking_popup
}
