/*
 * Binds a list of numbered pairing-guide steps, each with a title, a positioned image and an
 * optional expandable detail section. For each item, convert() sets the text, chooses the image
 * background and vertical placement, then either builds the detail text for the device's product
 * group or hides the section. The detail text includes a clickable "here" link that opens the
 * item's URL in a web view. Items reuse view holders, so every branch resets what the other branch
 * may have set.
 */
package com.evsaza.jlab.ui

import android.annotation.SuppressLint
import android.view.View
import android.widget.RelativeLayout
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jlab.app.R
import com.evsaza.jlab.databinding.NewdevicePairDeviceGuideItemBinding
import com.evsaza.jlab.ui.troubleshooting.WebViewActivity
import com.realsil.sdk.bbpro.view.ClickUtils
import androidx.core.content.ContextCompat.getColor
import com.realsil.sdk.bbpro.control2.PidTypeResolver
import com.realsil.sdk.bbpro.view2.ImageViewKt
import com.realsil.sdk.bbpro.theme.ThemeUtils

class PairDeviceGuideAdapter : BaseQuickAdapter<PairGuide, BaseViewHolder>(R.layout.newdevice_pair_device_guide_item) {
    /**
     * Evaluated once per adapter on first use, so later changes to the theme state are not picked
     * up by existing rows.
     */
    private val imageAllowedLazy = lazy {
        ThemeUtils.instance.isSystemNightMode(context)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: PairGuide) {
        with(NewdevicePairDeviceGuideItemBinding.bind(holder.itemView)) {
            // The number is the position plus one, so position 0 shows "1.".
            tvSerialNumber.text = (holder.absoluteAdapterPosition + 1).toString() + "."
            tvTitle.text = item.title
            // The background is transparent when imageId is exactly 0 or images are not allowed; a
            // null imageId with images allowed still gets white.
            if ((item.imageId != null && item.imageId == 0) || !isImageAllowed()) {
                ivImage.setBackgroundColor(getColor(context, R.color.transparent))
            } else {
                ivImage.setBackgroundColor(getColor(context, R.color.white))
            }
            ImageViewKt.loadImage(ivImage, context, item.imageId)
            val imageLocation = item.imageLocation
            val layoutParams = ivImage.layoutParams as RelativeLayout.LayoutParams
            // The rules are cleared first because a recycled holder may still carry the rule from
            // an item with a different location.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT)
            // A null location falls through to the else branch and is centered, like CENTER.
            when (imageLocation) {
                ImageLocation.TOP ->
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)

                ImageLocation.BOTTOM ->
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

                else ->
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            if (item.haveDetail == true) {
                val resId = PidTypeResolver.resolveProductGroup(item.deviceName)
                val content1: String
                val content2: String
                val content3: String
                // Product types 0 and 3 use the headset tips, all others the earbuds tips
                when (resId) {
                    0 -> {
                        content1 = context.getString(R.string.pair_tips_content_1_for_headset)
                        content2 = context.getString(R.string.pair_tips_content_2_for_headset)
                        content3 = context.getString(R.string.pair_tips_content_3_for_headset)
                    }

                    // This group gets empty strings for the first two tips, so only the third
                    // headset tip has text.
                    3 -> {
                        content1 = ""
                        content2 = ""
                        content3 = context.getString(R.string.pair_tips_content_3_for_headset)
                    }

                    else -> {
                        content1 = context.getString(R.string.pair_tips_content_1_for_earbuds)
                        content2 = context.getString(R.string.pair_tips_content_2_for_earbuds)
                        content3 = context.getString(R.string.pair_tips_content_3_for_earbuds)
                    }
                }

                // SpanUtils styles the most recently appended piece: setBold applies to content2,
                // and underline and click apply only to the "here" text.
                SpanUtils.with(tvDetail)
                    .append(content1)
                    .append("\n")
                    .append("\n")
                    .append(content2)
                    .setBold()
                    .append("\n")
                    .append("\n")
                    .append(content3).append(" ").append(context.getString(R.string.here)).setUnderline().setClickSpan(getColor(context, R.color.white), true) {
                        val title = context.getString(R.string.how_to_pair)
                        val url = item.linkUrl
                        // A null linkUrl is passed as an empty string.
                        WebViewActivity.start(context, title, url ?: "")
                    }
                    .append(".")
                    .create()
                elDetailContainer.visibility = View.VISIBLE
                // Taps on the row within 200 ms of each other are debounced, and each accepted tap
                // expands or collapses the detail container.
                ClickUtils.setDebouncedClickListener(llContainer, 200L) {
                    elDetailContainer.toggle()
                }
            } else {
                elDetailContainer.visibility = View.GONE
                // The listener is cleared because a recycled holder may still hold the toggle
                // listener from a detail item.
                llContainer.setOnClickListener(null)

            }
        }
    }

    fun isImageAllowed(): Boolean {
        return imageAllowedLazy.value
    }

}
