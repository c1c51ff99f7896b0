/*
 * Plays a bundled guide video in a square container and lists its numbered steps, each with one
 * phrase set in bold. readArguments must load mVideoGuideData before initView reads it. initView
 * wires the video listeners, the step list and the play button. A cover image holding the video's
 * first frame hides the blank surface until rendering starts, and it is shown again on completion
 * and on stop. lazyInit, onVisibleAgain and pauseVideo decide whether the video or the play button
 * is visible.
 */
package com.evsaza.jlab.platform.awha.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.zennelia.base.base.BaseLazyFragment
import cn.zennelia.base.common.setNoRepeatClick
import cn.zennelia.base.widget.CommonItemDecoration
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jlab.app.R
import com.evsaza.jlab.databinding.VideoGuideStepFragmentBinding
import com.evsaza.jlab.databinding.VideoGuideStepListItemBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 视频引导详情：播放引导视频，并展示步骤列表
 */
class VideoGuideDetailFragment :
    BaseLazyFragment<VideoGuideStepFragmentBinding>() {

    companion object {
        const val DATA = "data"
    }

    private lateinit var mVideoGuideData: VideoGuideData
    /**
     * Cached first frame of the video, decoded only while null so later prepares reuse it;
     * onDestroyView clears it.
     */
    var coverFrame: Bitmap? = null


    class Adapter :
        BaseQuickAdapter<ContentData, BaseViewHolder>(R.layout.video_guide_step_list_item, null) {
        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: ContentData) {
            val layoutVB = VideoGuideStepListItemBinding.bind(holder.itemView)
            // bindingAdapterPosition is zero-based, so the first step shows "1.".
            val itemPosition: Int = holder.bindingAdapterPosition + 1
            val stepNumber: String = "$itemPosition" + "."
            layoutVB.sequence.text = stepNumber

            val str = item.content
            val needChange = item.highLight

            val ss = SpannableString(str)
            try {
                // If highLight is null, toString gives "null", which is then searched for. A
                // phrase that is not found yields start -1, and setSpan throws; the catch logs it
                // and the text shows with no bold part.
                val start = str.indexOf(needChange.toString())
                // With content "Press the button" and highLight "button", start is 10 and end is
                // 16.
                val end = start + needChange.toString().length
                val typeFace = ResourcesCompat.getFont(context, R.font.helveticaneue_bold)
                val cSpan = CustomTypefaceSpan(typeFace)
                ss.setSpan(cSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } catch (e: Exception) {
                LogUtils.e(e.message)
            }


            layoutVB.content.text = ss
        }
    }

    override fun initView() {
        super.initView()

        getBinding().title.setText(mVideoGuideData.title)

        val screenWidth = ScreenUtils.getScreenWidth()
        val layoutParams = getBinding().videoContainer.layoutParams
        // Setting the height to the screen width makes the container square.
        layoutParams.height = screenWidth
        val videoUri =
            Uri.parse("android.resource://${requireContext().packageName}/${mVideoGuideData.videoResId}")
        getBinding().videoView.setVideoURI(videoUri)

        LogUtils.d("setVideoURI")

        getBinding().videoView.setOnPreparedListener { mediaPlayer ->

            lifecycleScope.launch {
                try {
                    withContext(Dispatchers.IO) {
                        // 创建 MediaMetadataRetriever 来获取视频的第一帧
                        val bitmap = MediaMetadataRetriever()
                        bitmap.setDataSource(requireContext(), videoUri)
                        // Skips decoding when a frame is already cached, for example when the
                        // video is prepared again.
                        if (coverFrame == null) {
                            coverFrame = bitmap.getFrameAtTime(0)
                            LogUtils.d("得到第一帧")
                        }
                        bitmap.release()
                    }
                } catch (e: Throwable) {
                    // On any decode failure the coroutine ends, and the cover is neither loaded
                    // nor shown.
                    return@launch
                }
                LogUtils.d("设置第一帧图片到ImageView")
                Glide.with(requireContext()).load(coverFrame).into(getBinding().cover)
                // Playback may already have started during decoding, so the cover is hidden in
                // that case rather than covering live video.
                if (getBinding().videoView.isPlaying) {
                    LogUtils.d("视频已经在播放了:隐藏cover")
                    getBinding().cover.visibility = View.GONE
                } else {
                    getBinding().cover.visibility = View.VISIBLE
                    LogUtils.d("显示cover")
                }
            }

            // The cover stays until the first video frame is drawn, which avoids a black flash.
            // The extra 100 ms gives the surface time to show that frame.
            mediaPlayer.setOnInfoListener { mp, what, extra ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    LogUtils.d("MEDIA_INFO_VIDEO_RENDERING_START")
                    lifecycleScope.launch {
                        delay(100)
                        LogUtils.d("隐藏cover")
                        getBinding().cover.visibility = View.GONE
                    }

                }

                // Returning true marks every info event as handled.
                return@setOnInfoListener true
            }
        }

        getBinding().stepsList.layoutManager = LinearLayoutManager(requireContext())

        val adapter = Adapter()
        val marginBottom = resources.getDimensionPixelSize(R.dimen.dp_20)
        getBinding().stepsList.addItemDecoration(CommonItemDecoration(0, marginBottom))
        getBinding().stepsList.adapter = adapter
        adapter.setNewInstance(mVideoGuideData.content.toMutableList())

        // 设置视频播放完成的监听器
        getBinding().videoView.setOnCompletionListener { mediaPlayer ->

            LogUtils.d("播放完成")
            // Brings back the play button and the cover so the finished video looks the same as
            // before the first play.
            getBinding().playButton.visibility = View.VISIBLE
            getBinding().cover.visibility = View.VISIBLE
            // 当视频播放完成时，重置播放状态
        }

        getBinding().playButton.apply {
            setNoRepeatClick {
                getBinding().videoView.start() // 开始播放视频
                // 点击后隐藏图标
                visibility = View.GONE
                // isPlaying may not be true right after start(), so the check waits 100 ms before
                // choosing whether to show the cover.
                getBinding().videoView.postDelayed({
                    if (getBinding().videoView.isPlaying) {
                        LogUtils.d("视频已经在播放了:隐藏cover")
                        getBinding().cover.visibility = View.GONE
                    } else {
                        getBinding().cover.visibility = View.VISIBLE
                        LogUtils.d("显示cover")

                    }
                }, 100)

            }
        }
    }

    override fun lazyInit() {
        // Autoplay waits 100 ms, apparently so the view has time to set up; the prepared and info
        // listeners then handle the cover.
        lifecycleScope.launch {
            // 自动开始播放视频
            delay(100)
            LogUtils.d("Start play")
            getBinding().videoView.start() // 开始播放视频
        }
    }

    override fun onVisibleAgain() {
        getBinding().videoView.postInvalidate()
        getBinding().videoContainer.postInvalidate()

        LogUtils.d("当前是否在播放：" + getBinding().videoView.isPlaying)
        // If the video was paused, for example by onStop or pauseVideo, the user must press play
        // to resume; it does not restart by itself.
        if (!getBinding().videoView.isPlaying) {
            LogUtils.d("展示播放按钮，让用户自己去播放")
            getBinding().playButton.visibility = View.VISIBLE
        } else {
            getBinding().playButton.visibility = View.GONE
        }
    }

    fun pauseVideo() {
        // Calling this when the video is not playing does nothing.
        if (getBinding().videoView.isPlaying) {
            LogUtils.d("暂停")
            getBinding().videoView.pause()
            getBinding().videoView.postInvalidate()
            getBinding().videoContainer.postInvalidate()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.d("onDestroyView")
        if (coverFrame != null) {
            // Dropping the cached frame makes the next view decode it again.
            coverFrame = null
        }
    }

    override fun onStop() {
        super.onStop()
        LogUtils.d("onStop")
        getBinding().videoView.pause()
        // Shows the cover so the paused surface is hidden when the fragment returns.
        getBinding().cover.visibility = View.VISIBLE
    }

    override fun readArguments(savedInstanceState: Bundle?) {
        super.readArguments(savedInstanceState)
        // The !! throws if the DATA argument is missing, so the fragment must be created with it.
        mVideoGuideData = requireArguments().getParcelable(DATA)!!
    }
}
