/*
 * Shows a square photo of the hearing-aid box sized from the screen width, and a ready button that
 * moves on to VideoGuideDetailActivity. The companion start method opens this screen from a given
 * context.
 */
package com.evsaza.jlab.platform.awha.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.zennelia.base.base.BaseActivity
import cn.zennelia.base.common.setNoRepeatClick
import com.blankj.utilcode.util.ScreenUtils
import com.jlab.app.R
import com.evsaza.jlab.databinding.VideoGuideActivityBinding
import com.realsil.sdk.bbpro.view2.ImageViewKt

class VideoGuideActivity : BaseActivity<VideoGuideActivityBinding>() {

    override fun initView(savedInstanceState: Bundle?) {
        // The photo is square, 76% of ScreenUtils.getScreenWidth(); for 1080 that gives 820 px per side.
        val width: Int = (ScreenUtils.getScreenWidth() * 0.76).toInt()
        // Width and height share one value, so the photo stays square whatever the drawable's own
        // ratio.
        binding.photo.layoutParams.width = width
        binding.photo.layoutParams.height = width
        val photo = R.drawable.photo___hear_hearing_aid__box
        ImageViewKt.loadImage(binding.photo, this, photo)
        binding.readyButton.setNoRepeatClick {
            // The ready button opens the next guide step and leaves this screen in the back stack.
            VideoGuideDetailActivity.start(this)
        }
    }

    companion object {
        fun start(context: Context) {
            // Launched with a plain intent and no extras or flags.
            context.startActivity(Intent(context, VideoGuideActivity::class.java))
        }
    }
}
