/*
 * Shows the final guide page: a square photo scaled from the screen width, and a button that opens
 * MainActivity and then closes the hosting guide activity. All setup happens in initView, while
 * lazyInit and onStopLoad are empty.
 */
package com.evsaza.jlab.platform.awha.ui

import android.content.Intent
import android.widget.ImageView
import cn.zennelia.base.base.BaseLazyFragment
import cn.zennelia.base.common.setNoRepeatClick
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.material.button.MaterialButton
import com.jlab.app.R
import com.evsaza.jlab.MainActivity
import com.evsaza.jlab.databinding.VideoGuideStepLastFragmentBinding
import com.realsil.sdk.bbpro.view2.ImageViewKt

/**
 * 指引介绍-最后一页
 */
class VideoGuideDetailLastFragment : BaseLazyFragment<VideoGuideStepLastFragmentBinding>() {

    companion object {
        fun newInstance(): VideoGuideDetailLastFragment {
            val fragment = VideoGuideDetailLastFragment()
            return fragment
        }
    }

    override fun initView() {
        super.initView()


        // The photo is a square whose side is 76% of ScreenUtils.getScreenWidth(), truncated to int; for example, 1000
        // gives 760.
        val w: Double = ScreenUtils.getScreenWidth() * 0.76
        val ww = w.toInt()
        binding.photo.layoutParams.width = ww
        binding.photo.layoutParams.height = ww

        val ivPhoto: ImageView = binding.photo
        ImageViewKt.loadImage(ivPhoto, mContext, R.drawable.photo___hear_hearing_aid__box);


        val mbReadyToUse: MaterialButton = binding.readyToUseButton;
        mbReadyToUse.setNoRepeatClick {
            startActivity(Intent(mContext, MainActivity::class.java))
            // The safe cast means finish is skipped when the fragment is hosted by any other
            // activity, so that activity stays under MainActivity.
            val activity = context as? VideoGuideDetailActivity
            activity?.finish()
        }
    }


    override fun lazyInit() {
    }

    fun onStopLoad() {

    }

}
