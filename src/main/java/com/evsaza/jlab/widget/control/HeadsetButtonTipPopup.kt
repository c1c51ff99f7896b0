/*
 * Center popup that shows a headset button tip image sized from the screen width. show builds a
 * new instance through XPopup that closes on back press or outside touch and is destroyed on
 * dismiss. onCreate loads the drawable into the image view and then writes that view's layout
 * width and height.
 */
package com.evsaza.jlab.widget.control

import android.annotation.SuppressLint
import android.content.Context
import com.blankj.utilcode.util.ScreenUtils
import com.jlab.app.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.evsaza.jlab.databinding.HeadsetButtonTipPopupBinding
import com.realsil.sdk.bbpro.view2.ImageViewKt
import kotlin.math.roundToInt

@SuppressLint("ViewConstructor")
class HeadsetButtonTipPopup(
    context: Context
) : CenterPopupView(context) {

    /**
     * Bound on first use in onCreate() rather than at construction.
     */
    private val binding by lazy {
        HeadsetButtonTipPopupBinding.bind(popupImplView)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.headset_button_tip_popup
    }

    override fun onCreate() {
        super.onCreate()
        ImageViewKt.loadImage(binding.ivImage, context, R.drawable.photo_headset_button_tip)
        // The image is 77.5% of ScreenUtils.getScreenWidth() wide, with height 0.767 × width. For example, 1000 gives
        // 775 × 594.
        val width = ScreenUtils.getScreenWidth() * .775
        val scaleWidth = width.roundToInt()
        // The height is taken from the unrounded width, so the two sizes are rounded separately.
        val scaleHeight = (.767 * width).roundToInt()
        binding.ivImage.layoutParams.width = scaleWidth
        binding.ivImage.layoutParams.height = scaleHeight
    }

    companion object {
        fun show(context: Context) {
            // Each call builds a fresh popup, and isDestroyOnDismiss releases it once it closes.
            XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .autoOpenSoftInput(false)
                .isViewMode(true)
                .asCustom(HeadsetButtonTipPopup(context))
                .show()
        }
    }
}
